/*
 * Extends JFreeChart's NumberAxis so that ticks come from the Axis's element list instead of
 * automatic tick units, and so that the axis label can be aligned to one end of the data area.
 * init turns the elements into major and minor tick values, and an AxisProcessor turns them into
 * ticks during refreshTicks. Drawing runs refreshTicks twice. The first pass computes the ticks;
 * the method then measures the gap between the major ticks around each labelled minor tick and
 * truncates its label. The second pass, triggered inside the superclass drawing, returns those
 * adjusted ticks. The loadTicks flag and the ticks and tickWrappers fields carry state between the
 * two passes.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.portfolio;

import com.dradenor.suite.modules.report.analysis.ReportStringCutUtil;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.Axis;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisElement;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisStringElement;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.TickType;
import org.jfree.chart.axis.ValueTick;
import org.jfree.text.TextUtilities;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;

public class PortfolioNumberAxis extends NumberAxis {

	public static final double DEGREE_0_IN_RADIANS = 0;
	
	/**
	 * Approximations of pi/2 and, below, 3*pi/2 to two decimals, used as tick label angles in
	 * refreshTicksVertical.
	 */
	public static final double DEGREE_90_IN_RADIANS = 1.57;
	
	public static final double DEGREE_270_IN_RADIANS = 4.71;
	
	/**
	 * Filled by init. On a steppable axis these are unlabelled band boundaries; otherwise there is
	 * one per element, carrying its label.
	 */
	private List<NumberTickValue> ticksMajor = new ArrayList<NumberTickValue>();

	/**
	 * Filled only for steppable axes: one labelled tick halfway between each pair of consecutive
	 * boundaries.
	 */
	private List<NumberTickValue> ticksMinor = new ArrayList<NumberTickValue>();
	
	private Axis axis;
	
	public PortfolioNumberAxis(Axis axis){
		this.axis = axis;
		init();
	}

	/**
	 * Rebuilds both lists from the current elements, so it can be called again after they change.
	 * On a steppable axis each string element is the upper boundary of a band. For example, min 0
	 * and element values 10 and 30 give major ticks at 0, 10 and 30 and minor ticks at 5 and 20
	 * carrying the labels, so each label is centred in its band.
	 */
	public void init(){
		ticksMajor.clear();
		ticksMinor.clear();

		AxisElement prevAxisElement = null;
		for (int i = 0; i < axis.getAxisElements().size(); i++) {
			AxisElement axisElement = axis.getAxisElements().get(i);
			if (axisElement instanceof AxisStringElement) {
				if (axis.isSteppable()){
					double doubleValue = 0;
					if (prevAxisElement==null) {
						doubleValue = axisElement.getValue() - ((axisElement.getValue()-axis.getMinValue())/2);
					} else {
						doubleValue = axisElement.getValue() - ((axisElement.getValue()-prevAxisElement.getValue())/2);
					}
					// The axis minimum becomes the first boundary only when the very first element
					// is a string element; the check is on i, not on prevAxisElement.
					if (i==0) ticksMajor.add(new NumberTickValue(axis.getMinValue(), ""));
					ticksMinor.add(new NumberTickValue(doubleValue, ((AxisStringElement)axisElement).getPresentation()));
					ticksMajor.add(new NumberTickValue(axisElement.getValue(), ""));
				} else {
					ticksMajor.add(new NumberTickValue(axisElement.getValue(), ((AxisStringElement)axisElement).getPresentation()));
				}
			} else {
				// Non-string elements always become a major tick with a null label, whatever the
				// steppable setting.
				ticksMajor.add(new NumberTickValue(axisElement.getValue(), null));
			}
			prevAxisElement = axisElement;
		}
	}
	
	/**
	 * Reached through NumberAxis.refreshTicks for top and bottom edges. The tick lists from init
	 * replace NumberAxis's automatic units, and labels are centred with no angle set here.
	 */
	protected List refreshTicksHorizontal(Graphics2D g2,
            Rectangle2D dataArea,
            RectangleEdge edge) {
		
		AxisProcessor axisProcessor = new AxisProcessor(){
			AxisSettings getAxisSettings() {
				AxisSettings axisSettings = new AxisSettings();
				axisSettings.anchor = TextAnchor.CENTER;
				axisSettings.rotationAnchor = TextAnchor.CENTER;
				return axisSettings;
			}
		};
		return axisProcessor.processSettings(this, ticksMajor, ticksMinor, g2, edge);
	}
	
	/**
	 * Vertical counterpart. Labels on the left edge are turned by about 3*pi/2 and on any other
	 * edge by about pi/2, so the text stands upright along the axis.
	 */
	protected List refreshTicksVertical(Graphics2D g2,
			Rectangle2D dataArea,
			RectangleEdge edge) {
		
		AxisProcessor axisProcessor = new AxisProcessor(){
			AxisSettings getAxisSettings() {
				AxisSettings axisSettings = new AxisSettings();
				axisSettings.anchor = TextAnchor.CENTER;
				axisSettings.rotationAnchor = TextAnchor.CENTER;
				if (edge==RectangleEdge.LEFT) {
					axisSettings.angle = DEGREE_270_IN_RADIANS;
				} else {
					axisSettings.angle = DEGREE_90_IN_RADIANS;
				}
				return axisSettings;
			}
		};
		return axisProcessor.processSettings(this, ticksMajor, ticksMinor, g2, edge);
	}

	/**
	 * True means the next refreshTicks call computes fresh ticks; false means it returns the
	 * label-adjusted ticks from tickWrappers. Each call flips it.
	 */
	private boolean loadTicks = true;
	
	private List<NumberTick> ticks = new ArrayList<NumberTick>();
	
	/**
	 * Ticks of the current draw, keyed by their label anchor coordinate along the axis, so
	 * iteration follows screen order. Ticks landing on the same coordinate keep only the last one
	 * put.
	 */
	private TreeMap<Float, TicketWrapper> tickWrappers = new TreeMap<Float, TicketWrapper>();
	
	/* 
	 * Additionnal logic for ticket settings... 
	 */
	protected AxisState drawTickMarksAndLabels(Graphics2D g2, double cursor, 
            Rectangle2D plotArea, Rectangle2D dataArea, RectangleEdge edge) {

		// Forces the next refreshTicks call to compute ticks from scratch. That call leaves
		// loadTicks false for the superclass call at the end.
		loadTicks = true;
		
		tickWrappers.clear();
		
		AxisState state = new AxisState(cursor);

		refreshTicks(g2, state, dataArea, edge);

		Iterator tickIterator = ticks.iterator();

		// With labels hidden, tickWrappers stays empty, so the second refreshTicks pass keeps the
		// ticks from the first pass.
		if (isTickLabelsVisible()) {
			while (tickIterator.hasNext()){
				ValueTick tick = (ValueTick) tickIterator.next();
				// The x coordinate is the position along a horizontal axis, y along a vertical
				// one.
				float[] anchorPoint = calculateAnchorPoint(tick, cursor, dataArea, edge);
				if (edge==RectangleEdge.BOTTOM || edge == RectangleEdge.TOP) {
					tickWrappers.put(anchorPoint[0], new TicketWrapper((NumberTick)tick, anchorPoint[0]));	
				} else {					
					tickWrappers.put(anchorPoint[1], new TicketWrapper((NumberTick)tick, anchorPoint[1]));
					
				}
			}
		}

		// At least three wrappers are needed for one major-minor-major triple. The walk takes
		// wrappers in position order and relies on them alternating major, minor, major, as init
		// produces for a steppable axis; each closing major becomes the opening one of the next
		// triple. For example, majors at 100 and 180 with a minor at 140 give a width of 80, and
		// the label is cut to fit 80 pixels in the tick label font.
		if (axis.isSteppable() && tickWrappers.size()>2) {
			Iterator iterator = tickWrappers.values().iterator();
			TicketWrapper majotPrev = null;
			TicketWrapper minor = null;
			TicketWrapper majotNext = null;
			while (iterator.hasNext()) {
				if (minor==null) {
					majotPrev = (TicketWrapper) iterator.next();
				} else majotPrev = majotNext;
				minor = (TicketWrapper) iterator.next();
				majotNext = (TicketWrapper) iterator.next(); 
				minor.setWidth(majotNext.getPosition() - majotPrev.getPosition());
				// getText returns the wrapped tick's original text, so truncation always starts
				// from the full label, even on a repeated draw.
				minor.setModifiedLabel(ReportStringCutUtil.truncateToFitWidthInPixels(minor.getText(), (int)minor.getWidth(), this.getTickLabelFont()));			
			}
		} 
		
		// The superclass calls refreshTicks again; with loadTicks now false it returns the wrapper
		// ticks carrying the shortened labels.
		AxisState superState = super.drawTickMarksAndLabels(g2, cursor, plotArea, dataArea, edge);
		
		return superState;
	}
	
	/**
	 * When loadTicks is true it delegates to NumberAxis, which dispatches by edge to
	 * refreshTicksHorizontal or refreshTicksVertical, and stores the result. When false it
	 * rebuilds ticks from tickWrappers in position order, substituting any shortened labels.
	 * Either way it flips the flag, so a third call computes fresh ticks again.
	 */
	public List refreshTicks(Graphics2D g2,
			AxisState state,
			Rectangle2D dataArea,
			RectangleEdge edge) {
		if (!loadTicks) {
			if (isTickLabelsVisible()) {
				ticks.clear();
				for (TicketWrapper ticketWrapper : tickWrappers.values()) {
					ticks.add(ticketWrapper.getNumberTick());
				}
			}
			loadTicks = true;
		} else {			
			ticks = super.refreshTicks(g2, state, dataArea, edge);	
			loadTicks = false;
		}
		return ticks;
	}
	
	/**
	 * Pairs a tick with its anchor coordinate, a measured width and an optional shortened label.
	 * The overridden getters delegate to the wrapped tick, so the wrapper reports the original
	 * text; the shortened label is exposed only through getNumberTick.
	 */
	class TicketWrapper extends NumberTick {
		
		private NumberTick numberTick;
		
		private float position;
		
		/**
		 * Distance between the neighbouring major ticks; it stays 0 unless set during the
		 * steppable walk.
		 */
		private float width;
		
		private String modifiedLabel = null;
		
		TicketWrapper(NumberTick numberTick, float position){
			// The superclass receives copies of the wrapped tick's fields, but the getters below
			// read numberTick directly.
			super(
					numberTick.getTickType(), 
					numberTick.getNumber().doubleValue(), 
					numberTick.getText(),
					numberTick.getTextAnchor(),
					numberTick.getRotationAnchor(),
					numberTick.getAngle());

			this.numberTick = numberTick;
			this.position = position;
		}
		
		/**
		 * Returns the original tick when no shortened label was set, otherwise a new tick that
		 * differs only in its text.
		 */
		public NumberTick getNumberTick(){
			if (modifiedLabel==null) {				
				return numberTick; 
			} else {
				return new NumberTick(
						numberTick.getTickType(), 
						numberTick.getNumber().doubleValue(), 
						modifiedLabel,
						numberTick.getTextAnchor(),
						numberTick.getRotationAnchor(),
						numberTick.getAngle());
			}
		}

		public float getPosition() {
			return position;
		}

		public float getWidth() {
			return width;
		}

		public void setWidth(float width) {
			this.width = width;
		}

		public String getModifiedLabel() {
			return modifiedLabel;
		}

		public void setModifiedLabel(String modifiedLabel) {
			this.modifiedLabel = modifiedLabel;
		}
		
		

		@Override
		public double getValue() {
			return numberTick.getValue();
		}

		@Override
		public TickType getTickType() {
			return numberTick.getTickType();
		}

		@Override
		public String getText() {
			return numberTick.getText();
		}

		@Override
		public TextAnchor getTextAnchor() {
			return numberTick.getTextAnchor();
		}

		@Override
		public TextAnchor getRotationAnchor() {
			return numberTick.getRotationAnchor();
		}

		@Override
		public double getAngle() {
			return numberTick.getAngle();
		}
		
		
	}
	
	/*
	 * Label rendering that handles the horizontal and vertical alignment and position 
	 * of the Axis Label relative to the vertical or horizontal position of the Axis on the final rendering. The alignment is 
	 * relative to the actual top of the Chart if the axis is of type LEFT or RIGHT for example.
	 */
	private TextAnchor alignment = TextAnchor.CENTER_LEFT;
	
	/**
	 * Replaces the superclass label drawing so the label can sit at one end of the data area
	 * according to alignment. It measures the label in the label font and takes the anchor point
	 * from getLabelX and getLabelY. On left and right edges it rotates the label by a further
	 * quarter turn, minus and plus respectively. It then moves the cursor outward by the insets
	 * plus the label's height, or its width on side edges, so later drawing starts beyond the
	 * label.
	 */
	protected AxisState drawLabel(String label, Graphics2D g2,
            Rectangle2D plotArea, Rectangle2D dataArea, RectangleEdge edge,
            AxisState state) {
		
		if (state == null) {
			throw new IllegalArgumentException("Null 'state' argument.");    
		}
		
		// A null or empty label draws nothing and leaves the cursor unchanged.
		if (label == null || label.equals("")) {
			return state;
		}
		
		Font font = getLabelFont();
		RectangleInsets insets = getLabelInsets();
		g2.setFont(font);
		g2.setPaint(getLabelPaint());
		FontMetrics fm = g2.getFontMetrics();
		Rectangle2D labelBounds = TextUtilities.getTextBounds(label, g2, fm);

		double labelx = getLabelX(dataArea, edge, state, insets, labelBounds);
		double labely = getLabelY(dataArea, edge, state, insets, labelBounds);
		TextAnchor anchorx = getTextAnchorX(edge);
		TextAnchor anchory = getTextAnchorY(edge);

		if (edge == RectangleEdge.TOP) {
			TextUtilities.drawRotatedString(label, g2, (float) labelx, 
					(float) labely, anchorx, getLabelAngle(), anchory);
			state.cursorUp(insets.getTop() + labelBounds.getHeight() 
					+ insets.getBottom());
		}
		else if (edge == RectangleEdge.BOTTOM) {
			TextUtilities.drawRotatedString(label, g2, (float) labelx, (float) 
					labely, anchorx, getLabelAngle(), anchory);
			state.cursorDown(insets.getTop() + labelBounds.getHeight() 
					+ insets.getBottom());
		}
		else if (edge == RectangleEdge.LEFT) {
			TextUtilities.drawRotatedString(label, g2, (float) labelx, (float) 
					labely, anchorx, getLabelAngle() - (Math.PI/2), anchory);
			state.cursorLeft(insets.getLeft() + labelBounds.getWidth() 
					+ insets.getRight());
		}
		else if (edge == RectangleEdge.RIGHT) {
			TextUtilities.drawRotatedString(label, g2, (float) labelx, (float) 
					labely, anchorx, getLabelAngle() + (Math.PI/2), anchory);
			state.cursorRight(insets.getLeft() + labelBounds.getWidth() 
					+ insets.getRight());
		}

		return state;
	}
	
	/**
	 * On top and bottom edges, alignment picks the data area's centre, left end or right end. On
	 * side edges the bounds are rotated the way drawLabel draws them, and the anchor sits beyond
	 * the inset, half the rotated width outside the cursor. Any other alignment leaves x at 0.
	 */
	private double getLabelX(Rectangle2D dataArea, RectangleEdge edge, AxisState state, 
			RectangleInsets insets, Rectangle2D labelBounds) {
		double labelx = 0.0;
		if (edge == RectangleEdge.TOP || edge == RectangleEdge.BOTTOM) {
			if (alignment == TextAnchor.CENTER) {
				labelx = dataArea.getCenterX();
			} else if (alignment == TextAnchor.CENTER_LEFT) {
				labelx = dataArea.getMinX();
			} else if (alignment == TextAnchor.CENTER_RIGHT) {
				labelx = dataArea.getMaxX();
			}				
		} else if (edge == RectangleEdge.LEFT) {
			AffineTransform t = AffineTransform.getRotateInstance(getLabelAngle() 
					- (Math.PI/2), labelBounds.getCenterX(), labelBounds.getCenterY());
			Shape rotatedLabelBounds = t.createTransformedShape(labelBounds);
			labelBounds = rotatedLabelBounds.getBounds2D();
			labelx = state.getCursor() - insets.getRight() - labelBounds.getWidth() / 
					2.0;
		}
		else if (edge == RectangleEdge.RIGHT) {
			AffineTransform t = AffineTransform.getRotateInstance(getLabelAngle() 
					+(Math.PI/2), labelBounds.getCenterX(), labelBounds.getCenterY());
			Shape rotatedLabelBounds = t.createTransformedShape(labelBounds);
			labelBounds = rotatedLabelBounds.getBounds2D();
			labelx = state.getCursor() + insets.getLeft() + labelBounds.getWidth() / 
					2.0;
		}
		return labelx;
	}
	/**
	 * With a label angle of 0, a left-edge label turned minus a quarter turn reads bottom to top.
	 * CENTER_LEFT therefore places its centre half the text width above the data area's bottom: a
	 * data area from y 50 to 350 and an 80-wide label give 310, so the text spans 270 to 350. On
	 * the right edge the label is turned the other way, so it hangs from the top instead.
	 */
	private double getLabelY(Rectangle2D dataArea, RectangleEdge edge, AxisState state, 
			RectangleInsets insets, Rectangle2D labelBounds) {
		double labely = 0.0;
		if (edge == RectangleEdge.TOP) {
			AffineTransform t = AffineTransform.getRotateInstance(getLabelAngle(), 
				labelBounds.getCenterX(), labelBounds.getCenterY());
			Shape rotatedLabelBounds = t.createTransformedShape(labelBounds);
			labelBounds = rotatedLabelBounds.getBounds2D();
			labely = state.getCursor() - insets.getBottom() - labelBounds.getHeight()
				/ 2.0;
		}
		else if (edge == RectangleEdge.BOTTOM) {
			AffineTransform t = AffineTransform.getRotateInstance(getLabelAngle(), 
			labelBounds.getCenterX(), labelBounds.getCenterY());
			Shape rotatedLabelBounds = t.createTransformedShape(labelBounds);
			labelBounds = rotatedLabelBounds.getBounds2D();
			labely = state.getCursor() + insets.getTop() + labelBounds.getHeight() / 
				2.0;
		}
		else if (edge == RectangleEdge.LEFT) {
			if (alignment == TextAnchor.CENTER) {
				labely = dataArea.getCenterY();
			} else if (alignment == TextAnchor.CENTER_LEFT) {
				labely = dataArea.getMaxY() - labelBounds.getWidth() / 2;
			} else if (alignment == TextAnchor.CENTER_RIGHT) {
				labely = dataArea.getMinY() + labelBounds.getWidth() / 2;
			}
		}
		else if (edge == RectangleEdge.RIGHT) {
			if (alignment == TextAnchor.CENTER) {
				labely = dataArea.getY() + dataArea.getHeight() / 2;
			} else if (alignment == TextAnchor.CENTER_LEFT) {
				labely = dataArea.getY() + labelBounds.getWidth() / 2;
			} else if (alignment == TextAnchor.CENTER_RIGHT) {
				labely = dataArea.getY() + dataArea.getHeight() - labelBounds.getWidth() / 2;
			}
		}
		return labely;
	}
	
	/**
	 * Horizontal axes anchor the text by alignment, so CENTER_LEFT pins its left end to the x from
	 * getLabelX. Side edges anchor at the centre because getLabelY already offsets by half the
	 * width.
	 */
	private TextAnchor getTextAnchorX(RectangleEdge edge) {
		if (edge == RectangleEdge.TOP || edge== RectangleEdge.BOTTOM) {
			return alignment;
		} else {
			return TextAnchor.CENTER;
		} 
	}
	/**
	 * Passed as the rotation anchor, so rotation is always about the label's centre.
	 */
	private TextAnchor getTextAnchorY(RectangleEdge edge) {
		return TextAnchor.CENTER;
	}	
}
