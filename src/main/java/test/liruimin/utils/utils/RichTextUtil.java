/*
 * Single static helper that scans the text once per keyword with indexOf and attaches one span per
 * match, either a plain colour span or a click span that paints the same colour.
 */
package test.liruimin.utils.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

public class RichTextUtil {

    /**
     * 把文字中每个关键字（每一处）设为 color 色；clicks 中有该关键字的监听时，关键字可点击。
     * The TextView needs LinkMovementMethod for the clicks to arrive.
     */
    public static SpannableString getColorString(String text, List<String> keywords, int color,
                                                 Map<String, View.OnClickListener> clicks) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        // A null text gives an empty span; null keywords give the text uncoloured.
        if (text == null || keywords == null) return span;
        for (String keyword : keywords) {
            // Skipping "" matters: indexOf("") matches at every position and end would never move
            // past start.
            if (keyword == null || keyword.isEmpty()) continue;
            View.OnClickListener listener = clicks == null ? null : clicks.get(keyword);
            int start = text.indexOf(keyword);
            while (start >= 0) {
                int end = start + keyword.length();
                if (listener != null) {
                    span.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            listener.onClick(widget);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Overrides the link style, so a clickable keyword takes color and
                            // loses the default underline.
                            ds.setColor(color);
                            ds.setUnderlineText(false);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Searches from the end of the match, so matches never overlap: "ab" in "abab"
                // gives 0–2 and 2–4, while "aa" in "aaa" matches only 0–2.
                start = text.indexOf(keyword, end);
            }
        }
        return span;
    }
}
