/*
 * Holds the string helpers used by the key chains: Base64 encoding of UTF-8 text and whole-string
 * reversal. Alongside them sit weekday name arrays, a small date holder and a custom View that
 * draws sample text along a circle.
 */
package ir.lorlelia.appche.themes.gametheme.core.build;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Base64;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class TextHelper {
    private String label;
    private String tag;

    int padding = 10;
    int margin = 10;
    Integer originX = new Integer(10);
    Integer originY = new Integer(10);

    /**
     * Encodes the UTF-8 bytes as Base64 without line breaks, so "hi" gives "aGk=".
     */
    public String encodeBase64(String textToEncode){
        byte[] data = new byte[0];
        try {
            data = textToEncode.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP);

        return base64;
    }
    private String[] weekdays = {
            "Sun",
            "Mon",
            "Tue",
            "Wed",
            "Thu",
            "Fri",
            "Sat"
    };
    /**
     * As an inner class it needs an enclosing TextHelper, and its array is separate from the outer
     * weekdays array.
     */
    public class WeekdayHolder {
        public String[] weekdays = {
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"
        };
    }
    /**
     * onDraw places sampleText along a clockwise circle of radius 100 centred at (150,150). The
     * text is shifted 20 pixels off the path and drawn in black 20-pixel type on a white
     * background.
     */
    public static class GraphicsView extends View {
        private Path
                circlePath;
        private Paint strokePaint;
        private Paint textPaint;
        private static final String sampleText = "This is a test. This is a demo.";

        public GraphicsView(Context context) {
            super(context);

            // framework color resource
            int color = this.getResources().getColor(android.R.color.white);

            circlePath = new Path();
            circlePath.addCircle(150f, 150f, 100f, Path.Direction.CW);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.LTGRAY);
            strokePaint.setStrokeWidth(3f);

            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(20f);

            this.setBackgroundColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawTextOnPath(sampleText, circlePath, 0, 20, textPaint);
        }
    }


    /**
     * Returns the array itself, so a caller's changes alter this instance's weekdays.
     */
    public String[] getWeekdays() {
        return weekdays;
    }

    /**
     * Reverses the whole string, so "abc" gives "cba"; StringBuilder.reverse keeps surrogate pairs
     * in order. CodeGenerator calls it between the key transforms and the final Base64 decode.
     */
    public String reverse2(String input){
        StringBuilder input1 = new StringBuilder();

// append a string into StringBuilder input1
        input1.append(input);

// reverse StringBuilder input1
        input1 = input1.reverse();

// return reversed String
        return input1.toString();
    }





    class PersonInfo{
        public Date getBirthDate() {
            return birthDate;
        }

        private Date birthDate;
    }
}
