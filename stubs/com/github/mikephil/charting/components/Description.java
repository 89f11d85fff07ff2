// Stand-in for MPAndroidChart's chart description (the library is not served here).
// It carries no text, so the chart draws nothing for it.
package com.github.mikephil.charting.components;

/**
 * MPAndroidChart's Description starts with the text "Description Label" and draws it unless
 * disabled.
 */
public class Description extends ComponentBase {
}
