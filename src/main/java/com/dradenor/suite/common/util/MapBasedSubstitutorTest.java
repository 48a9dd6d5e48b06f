/*
 * Checks how MapBasedSubstitutor rewrites a TranslatableLabel's text. The substitutor is built
 * from a flat array of alternating keys and values, and the expected strings keep square brackets
 * around the result.
 */
package com.dradenor.suite.common.util;

import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.testcategories.Unit;

import org.junit.Assert;
import org.junit.Test;
import org.junit.experimental.categories.Category;

@Category(Unit.class)
public class MapBasedSubstitutorTest {

	@Test
	public void testAntStyle() {
		// ANT_STYLE matches keys as ${key}: ${alpha} becomes good and ${betta} becomes evil, while
		// the unknown pair matches nothing in the text.
		TranslatableLabel tl = new TranslatableLabel("value ${alpha}, ${betta} and gamma", true);
		tl.setSubstitutor(
				new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
						new String[] { "alpha", "good", "betta", "evil", "unknown", "not important" }));
		String translation = tl.getTranslation();
		Assert.assertEquals(translation, "[value good, evil and gamma]");
	}

	@Test
	public void testAntStyle2() {
		// A key given already wrapped as "${alpha}" still replaces ${alpha}, and the value
		// "${evil}" appears literally in the output.
		TranslatableLabel tl = new TranslatableLabel("value ${alpha}, ${betta} and gamma", true);
		tl.setSubstitutor(
				new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
						new String[] { "${alpha}", "good", "betta", "${evil}", "unknown", "not important" }));
		String translation = tl.getTranslation();
		Assert.assertEquals(translation, "[value good, ${evil} and gamma]");
	}

	@Test
	public void testAsIsStyle() {
		// AS_IS_STYLE matches keys as bare text: the word alpha becomes good, and only betta
		// inside ${betta} is replaced, giving ${evil}.
		TranslatableLabel tl = new TranslatableLabel("value alpha, ${betta} and gamma", true);
		tl.setSubstitutor(
				new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.AS_IS_STYLE,
						new String[] { "alpha", "good", "betta", "evil", "unknown", "not important" }));
		String translation = tl.getTranslation();
		Assert.assertEquals(translation, "[value good, ${evil} and gamma]");
	}
}
