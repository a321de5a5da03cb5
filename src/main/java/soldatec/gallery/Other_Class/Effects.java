/*
 * Holds 22 colour matrices built once when the class loads and sets one of them on an ImageView as
 * a colour filter, which changes only how the image is drawn. Each numbered applyEffect method
 * passes its number to apply, which takes the matrix at that number minus one; applyEffectNone
 * removes the filter. Every builder returns a four-row Android colour matrix whose fourth row
 * leaves alpha as it is.
 */
package soldatec.gallery.Other_Class;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The colour effects of the effect screen: each one sets one colour filter on an image.
 */
public class Effects {

    /**
     * Entry n-1 holds effect n, so inserting or removing an entry renumbers every effect after it.
     * Offsets are on the 0 to 255 scale of each channel.
     */
    private static final ColorMatrix[] EFFECTS = {
            saturation(0f),                                     // 1 grey
            matrix(0.393f, 0.769f, 0.189f, 0, 0,
                    0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0),              // 2 sepia
            matrix(-1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255),                          // 3 invert
            scale(1.4f, 0.8f, 0.8f, 0),                         // 4 red tint
            scale(0.8f, 1.4f, 0.8f, 0),                         // 5 green tint
            scale(0.8f, 0.8f, 1.4f, 0),                         // 6 blue tint
            scale(1.3f, 1.3f, 0.6f, 0),                         // 7 yellow tint
            scale(1.3f, 0.6f, 1.3f, 0),                         // 8 purple tint
            scale(0.6f, 1.3f, 1.3f, 0),                         // 9 cyan tint
            hue(60),                                            // 10 hue turns
            hue(120),                                           // 11
            hue(180),                                           // 12
            hue(240),                                           // 13
            hue(300),                                           // 14
            saturation(2f),                                     // 15 vivid
            saturation(0.4f),                                   // 16 faded
            scale(1f, 1f, 1f, 50),                              // 17 brighter
            scale(1f, 1f, 1f, -50),                             // 18 darker
            scale(1.6f, 1.6f, 1.6f, -96),                       // 19 more contrast
            scale(0.6f, 0.6f, 0.6f, 51),                        // 20 less contrast
            matrix(0, 0, 1, 0, 0,
                    0, 1, 0, 0, 0,
                    1, 0, 0, 0, 0),                             // 21 red and blue swapped
            matrix(0.33f, 0.33f, 0.33f, 0, 0,
                    0.33f, 0.33f, 0.33f, 0, 0,
                    0.33f, 0.33f, 0.33f, 0, 100),               // 22 grey with a blue cast
    };

    /**
     * Copies three rows of five values each (red, green, blue and alpha weights, then an offset)
     * into a 20-value matrix. Index 18 is the alpha row's alpha weight, so alpha passes through
     * unchanged. Callers pass 15 values; fewer would make arraycopy throw.
     */
    private static ColorMatrix matrix(float... rgb) {
        float[] values = new float[20];
        System.arraycopy(rgb, 0, values, 0, 15);
        values[18] = 1;
        return new ColorMatrix(values);
    }

    private static ColorMatrix scale(float r, float g, float b, float offset) {
        // Each channel becomes its weight times itself plus the offset: the more-contrast entry
        // turns 100 into 64 and 200 into 224, and results outside 0 to 255 are clamped when drawn.
        return matrix(r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset);
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 gives grey, 1 leaves colours as they are, and values above 1 strengthen
        // them.
        colorMatrix.setSaturation(s);
        return colorMatrix;
    }

    private static ColorMatrix hue(float degrees) {
        double a = Math.toRadians(degrees);
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        // lr, lg and lb weight red, green and blue by their share of brightness, and the rotation
        // keeps that brightness. At 0 degrees cos is 1 and sin is 0, and the first row reduces to
        // 1, 0, 0, the identity.
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return matrix(lr + c * (1 - lr) - s * lr, lg - c * lg - s * lg, lb - c * lb + s * (1 - lb), 0, 0,
                lr - c * lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb - c * lb - s * 0.283f, 0, 0,
                lr - c * lr - s * (1 - lr), lg - c * lg + s * lg, lb + c * (1 - lb) + s * lb, 0, 0);
    }

    private static void apply(ImageView imageView, int intEffect) {
        // intEffect is 1-based: effect 1 reads index 0, and a number outside 1 to 22 would throw.
        imageView.setColorFilter(new ColorMatrixColorFilter(EFFECTS[intEffect - 1]));
    }

    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    /**
     * Effect numbers match the list above; for example, applyEffect3 inverts by turning each
     * channel value v into 255 minus v.
     */
    public static void applyEffect1(ImageView imageView) { apply(imageView, 1); }
    public static void applyEffect2(ImageView imageView) { apply(imageView, 2); }
    public static void applyEffect3(ImageView imageView) { apply(imageView, 3); }
    public static void applyEffect4(ImageView imageView) { apply(imageView, 4); }
    public static void applyEffect5(ImageView imageView) { apply(imageView, 5); }
    public static void applyEffect6(ImageView imageView) { apply(imageView, 6); }
    public static void applyEffect7(ImageView imageView) { apply(imageView, 7); }
    public static void applyEffect8(ImageView imageView) { apply(imageView, 8); }
    public static void applyEffect9(ImageView imageView) { apply(imageView, 9); }
    public static void applyEffect10(ImageView imageView) { apply(imageView, 10); }
    public static void applyEffect11(ImageView imageView) { apply(imageView, 11); }
    public static void applyEffect12(ImageView imageView) { apply(imageView, 12); }
    public static void applyEffect13(ImageView imageView) { apply(imageView, 13); }
    public static void applyEffect14(ImageView imageView) { apply(imageView, 14); }
    public static void applyEffect15(ImageView imageView) { apply(imageView, 15); }
    public static void applyEffect16(ImageView imageView) { apply(imageView, 16); }
    public static void applyEffect17(ImageView imageView) { apply(imageView, 17); }
    public static void applyEffect18(ImageView imageView) { apply(imageView, 18); }
    public static void applyEffect19(ImageView imageView) { apply(imageView, 19); }
    public static void applyEffect20(ImageView imageView) { apply(imageView, 20); }
    public static void applyEffect21(ImageView imageView) { apply(imageView, 21); }
    public static void applyEffect22(ImageView imageView) { apply(imageView, 22); }
}
