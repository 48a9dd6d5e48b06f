/*
 * A fixed set of display icons for rating classes, each pairing a name key with a space-separated
 * pair of grid style class names.
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

import com.dradenor.suite.common.icon.IIcon;

public enum RatingClassIcon implements IIcon {
	/**
	 * NONE has no grid style, so getNameForGrid returns null for it and callers must handle that.
	 */
	NONE("EVACLASS:none",null),
	RED_ICON("EVACLASS:ballRed","evaIcon evaIconBallRed"),
	ORANGE_ICON("EVACLASS:ballOrange","evaIcon evaIconBallOrange"),
	YELLOW_ICON("EVACLASS:ballYellow","evaIcon evaIconBallYellow"),
	GREEN_ICON("EVACLASS:ballGreen","evaIcon evaIconBallGreen"),
	TURQUOISE_ICON("EVACLASS:ballTurquoise","evaIcon evaIconBallTurquoise"),
	BLUE_ICON("EVACLASS:ballBlue","evaIcon evaIconBallBlue"),
	MAGENTA_ICON("EVACLASS:ballMagenta","evaIcon evaIconBallMagenta"),
	PURPLE_ICON("EVACLASS:ballPurple","evaIcon evaIconBallPurple"),
	GREY_ICON("EVACLASS:ballGrey","evaIcon evaIconBallGrey"),
	BLACK_ICON("EVACLASS:ballBlack","evaIcon evaIconBallBlack");

	private final String name;
	private final String iconInGrid;

	private RatingClassIcon(String name,String iconInGridName) {
		this.name = name;
		this.iconInGrid=iconInGridName;
	}

	public String getName(){
		return name;
	}
	public String getNameForGrid(){
		return iconInGrid;
	}
}
