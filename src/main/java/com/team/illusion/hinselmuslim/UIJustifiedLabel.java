package com.team.illusion.hinselmuslim;

import androidx.appcompat.widget.AppCompatTextView;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Justifies text by adding extra spaces between words until each wrapped line reaches the
 * available width. This is recomputed from pendingText on every size change.
 */
public class UIJustifiedLabel extends AppCompatTextView
{
    /**
     * True only while this class sets its own justified result, so that result never replaces
     * pendingText.
     */
    public boolean settingText = false;
    public String pendingText;

    public UIJustifiedLabel(Context c, AttributeSet attrib) {
        super(c, attrib);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if(isInEditMode())
            return;

        // Uses the last text set from outside, not the displayed text, so spaces added earlier are
        // not widened again.
        String core_text = this.pendingText;
        final Paint ipaint = new Paint();
        ipaint.setTypeface(this.getTypeface());
        ipaint.setTextSize(this.getTextSize());

        float width = getWidth();
        float max_width = width - this.getPaddingLeft() - this.getPaddingRight();

        // Padding wider than the view leaves a negative width.
        if (max_width < 0)
        {
            // No room to justify: show the text unchanged
            this.settingText = true;
            this.setText(core_text);
            this.settingText = false;
            return;
        }

        int max_lines = this.getMaxLines();
        String[] original_lines = core_text.split("\n");
        float space_width = ipaint.measureText(" ");
        ArrayList<String> line_cache = new ArrayList<String>();

        final int original_count = original_lines.length;
        int original_highcount = 0;

        // Determine how to create each new line
        for (String original_line : original_lines)
        {
            // Counts source lines, so only the final source line is left without a trailing
            // newline.
            original_highcount++;
            // Empty source lines are dropped from the output.
            if (original_line.isEmpty()) continue;

            for ( ; ; )
            {
                StringBuilder line_builder = new StringBuilder();
                String[] words = original_line.split("\\s+");
                // Taken whole unless a word no longer fits
                String line_text = original_line;
                // What is left of the source line after line_text: nothing when it is taken whole
                String rest_text = "";

                // A single-word line is taken whole, even if it is wider than max_width.
                if (words.length > 1)
                {
                    float cur_width = 0;
                    int taken = 0;
                    for (String word : words)
                    {
                        final float word_width = ipaint.measureText(word);

                        // A first word wider than max_width is taken alone, as a single word is.
                        if ((cur_width + word_width) <= max_width || taken == 0)
                        {
                            cur_width += word_width;
                            cur_width += space_width;
                            line_builder.append(word).append(' ');
                            taken++;
                        } else {
                            line_text = line_builder.toString();
                            // The remainder begins at the first word not taken, whatever blanks
                            // stand before it.
                            rest_text = original_line.split("\\s+", taken + 1)[taken];
                            break;
                        }
                    }
                }

                original_line = rest_text;
                if (original_line.isEmpty())
                {
                    // Append the newline if this isn't the last line
                    String final_string = line_text;

                    if (original_highcount != original_count)
                        final_string += "\n";

                    line_cache.add(final_string);
                    break;
                }
                else
                    line_cache.add(line_text);
            }
        }

        int line_count = 0;
        int count = line_cache.size();
        StringBuilder ret = new StringBuilder();
        boolean trunc = false;

        for (String str : line_cache)
        {
            line_count++;
            if (str.isEmpty()) continue;

            // Don't stretch the last line with any padding
            if (line_count == count || str.charAt(str.length()-1) == '\n')
                ret.append(str);
            else {
                StringBuilder line = new StringBuilder(str);

                int space = -1;
                boolean stretching = true;
                while (stretching)
                {
                    if (ipaint.measureText(str) < max_width)
                    {
                        // Skips the two spaces just inserted, so each pass widens the next gap in
                        // turn.
                        space += 2;
                        space = str.indexOf(' ', space);

                        // The trailing space is never widened. After the last real gap, the search
                        // wraps back to the first gap; a line with no such gap stays as it is.
                        if (space >= str.lastIndexOf(' '))
                        {
                            // Resume from start.
                            space = -1;
                            stretching = str.indexOf(' ', 1) < str.lastIndexOf(' ');
                            continue;
                        }

                        if (space != -1) {
                            line.insert(space, ' ');
                            str = line.toString();
                        }
                    }

                    else
                        stretching = false;
                }

                ret.append(str);
            }

            // Stops after max_lines output lines, counting skipped empty entries too.
            if (line_count == max_lines)
            {
                trunc = true;
                break;
            }
        }

        core_text = ret.toString();

        // Mark the cut-off with an ellipsis
        if (trunc)
            core_text = core_text.substring(0, Math.max(0, core_text.length() - 3)) + "...";

        this.settingText = true;
        this.setText(core_text);
        this.settingText = false;
        // Justifying can add lines, and a layout request made while laying out is dropped: measure
        // again once this layout has ended.
        post(this::requestLayout);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Only outside calls record the source text. Internal calls just display it.
        if (!this.settingText) {
            this.pendingText = text.toString();
        }
        super.setText(text, type);
    }
}
