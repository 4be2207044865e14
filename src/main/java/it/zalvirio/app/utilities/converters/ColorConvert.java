package it.zalvirio.app.utilities.converters;

public class ColorConvert
{
    //convert a grey color intensity to RGB color
    public static int greyToRgbColor(int grey)
    {
        // The alpha byte of 255 makes the colour opaque. grey must be 0-255, or it spills into the
        // other channels; e.g. 128 gives 0xFF808080.
        int color = 255;
        color = color << 8 | grey;
        color = color << 8 | grey;
        color = color << 8 | grey;
        return color;
    }
}
