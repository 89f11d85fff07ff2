// Stand-in for MPAndroidChart's x axis (the library is not served here): label position and
// label rotation on top of the common axis settings.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public boolean drawsAtBottom() {
        return position != XAxisPosition.TOP && position != XAxisPosition.TOP_INSIDE;
    }

    public boolean drawsAtTop() {
        return position != XAxisPosition.BOTTOM && position != XAxisPosition.BOTTOM_INSIDE;
    }
}
