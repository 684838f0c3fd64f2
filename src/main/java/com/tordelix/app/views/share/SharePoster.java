/*
 * Renders a share poster into a new bitmap: a white rounded card with the goods cover on top.
 * Below the cover sits an optional QR code on the left, with a title line and a footer line to its
 * right. createPoster sizes the cover from the screen size and several dimension resources. It
 * keeps the cover at a 6:5 height-to-width ratio, capped by a maximum width, then allocates the
 * card bitmap. The private helpers then draw the cover, the QR code and both text lines onto one
 * shared Canvas. The caller receives the finished bitmap.
 */
package com.tordelix.app.views.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.tordelix.app.R;

public class SharePoster {

    public static Bitmap createPoster(Context context, Bitmap goodsCover, Bitmap qrCode) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int qrHeight = res.getDimensionPixelSize(R.dimen.share_poster_qr_height);
        int bottomHeight = res.getDimensionPixelSize(R.dimen.share_poster_bottom_height);
        int screenPaddingHorizontal = res.getDimensionPixelSize(R.dimen.share_poster_screen_padding_horizontal);
        int screenPaddingVertical = res.getDimensionPixelSize(R.dimen.share_poster_screen_padding_vertical);
        int backgroundPadding = res.getDimensionPixelSize(R.dimen.share_poster_background_padding);
        // Space left for the cover: the screen width minus side padding on both sides, and the
        // screen height minus the bottom bar, the vertical padding, the QR row and three card
        // paddings (above the cover, between the cover and the QR row, and below the QR row).
        int imgWidth = dm.widthPixels - screenPaddingHorizontal * 2 - backgroundPadding * 2;
        int imgHeight = dm.heightPixels - bottomHeight - screenPaddingVertical * 2 - backgroundPadding * 2
                - qrHeight - backgroundPadding;
        // keep the image at a height to width ratio of 6:5
        if ((float) imgHeight / imgWidth > 1.2) {
            // The box is too tall for 6:5, so its height is cut. For example, 600 wide by 900 high
            // gives a ratio of 1.5, so the height becomes 720.
            imgHeight = (int) (imgWidth * 1.2);
        } else {
            // The box is too wide or already exact, so its width is cut. For example, 600 by 600
            // gives a ratio of 1.0, so the width becomes 500.
            imgWidth = imgHeight * 5 / 6;
        }
        int imageWidth = res.getDimensionPixelSize(R.dimen.share_poster_image_max_width);
        // The maximum width cap keeps the 6:5 ratio too. For example, a width of 500 with a cap of
        // 400 gives a height of 480 and a width of 400. Below the cap, the computed width is used.
        if (imgWidth > imageWidth) {
            imgHeight = (int) (imageWidth * 1.2);
        } else {
            imageWidth = imgWidth;
        }
        int backgroundWidth = imageWidth + backgroundPadding * 2;
        // From the top, the card holds: padding, cover, padding, a QR row of qrHeight, then
        // padding. Its width is the cover width plus padding on each side.
        int backgroundHeight = backgroundPadding * 2 + imgHeight + qrHeight + backgroundPadding;
        Bitmap background = Bitmap.createBitmap(backgroundWidth, backgroundHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);

        // draw rounded white background.
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);

        canvas.drawRoundRect(new RectF(0, 0, backgroundWidth, backgroundHeight), cornerRadius, cornerRadius, backgroundPaint);

        // draw goods image.
        drawImage(canvas, goodsCover, backgroundPadding, backgroundPadding, imageWidth, imgHeight);

        if (qrCode != null) {
            // Without a QR code, the square slot under the cover stays blank, and the text still
            // starts to the right of that slot.
            drawImage(canvas, qrCode, backgroundPadding, imgHeight + backgroundPadding * 2, qrHeight, qrHeight);
        }

        // This y value is the top of the QR row. The text column begins 10dp to the right of the
        // QR slot, and the footer starts 20dp below the title's top.
        int shareTitleHeight = backgroundPadding * 2 + imgHeight;
        int shareTitleLeft = backgroundPadding + qrHeight + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);

        drawTitleText(canvas, res, shareTitleHeight, shareTitleLeft);
        drawFooterText(canvas, res, shareTitleHeight + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm), shareTitleLeft);

        return background;
    }

    private static void drawTitleText(Canvas canvas, Resources res, int baseLineY, int baseLineX) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.share_poster_title_text_size));
        textPaint.setColor(Color.parseColor("#5a3232"));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // bottom - top - bottom reduces to -top, the distance from the top of the tallest glyphs
        // down to the baseline. Adding baseLineY therefore puts the top of the text at baseLineY,
        // not its baseline. For example, a top of -30 puts the baseline at baseLineY + 30.
        canvas.drawText(res.getString(R.string.share_poster_title), baseLineX, metrics.bottom - metrics.top - metrics.bottom + baseLineY, textPaint);
    }

    private static void drawImage(Canvas canvas, Bitmap bitmap, int left, int top, int maxWidth, int maxHeight) {
        Rect src = new Rect();
        src.top = 0;
        src.left = 0;
        src.bottom = bitmap.getHeight();
        src.right = bitmap.getWidth();
        Rect dst = new Rect();
        dst.top = top;
        dst.left = left;
        dst.bottom = top + maxHeight;
        dst.right = left + maxWidth;
        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
        // A bitmap that carries nine-patch data is stretched into dst by its patch rules. Any
        // other bitmap, including the goods cover, is scaled as a whole from src to dst, so its
        // aspect ratio is not kept.
        if (NinePatch.isNinePatchChunk(ninePatchChunk)) {
            NinePatch ninePatch = new NinePatch(bitmap, ninePatchChunk, null);
            ninePatch.draw(canvas, dst);
        }else{
            canvas.drawBitmap(bitmap, src, dst, null);
        }
    }

    private static void drawFooterText(Canvas canvas, Resources res, int baseLineY, int baseLineX) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.share_poster_footer_text_size));
        textPaint.setColor(Color.parseColor("#666666"));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The footer is placed the same way as the title, with the top of its glyphs at baseLineY.
        canvas.drawText(res.getString(R.string.share_poster_footer), baseLineX, metrics.bottom - metrics.top - metrics.bottom + baseLineY, textPaint);
    }

}
