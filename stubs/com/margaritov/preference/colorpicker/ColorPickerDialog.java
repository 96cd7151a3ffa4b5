// Stands in for com.margaritov.preference.colorpicker.ColorPickerDialog (colour picker library, not
// served by any registry): a dialog with hue, saturation, value and alpha sliders and a hex field,
// built in code, that hands the picked colour back through OnColorChangedListener.
package com.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

    private OnColorChangedListener listener;
    private int color;
    private final View preview;
    private final SeekBar hueBar;
    private final SeekBar saturationBar;
    private final SeekBar valueBar;
    private final SeekBar alphaBar;
    private final EditText hexValue;
    private boolean alphaSliderVisible;
    // Set while the sliders and the hex field are being filled in from the colour.
    private boolean updating;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        color = initialColor;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 3));
        hueBar = addBar(layout, 360);
        saturationBar = addBar(layout, 100);
        valueBar = addBar(layout, 100);
        alphaBar = addBar(layout, 255);
        alphaBar.setVisibility(View.GONE);

        hexValue = new EditText(context);
        hexValue.setSingleLine(true);
        hexValue.setVisibility(View.GONE);
        hexValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The library reads the hex field only when the keyboard's done action is pressed.
            // This stub applies every whole value as soon as it is typed.
            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                String hex = s.toString().trim();
                if (!hex.startsWith("#")) {
                    hex = "#" + hex;
                }
                // Only whole values (#RRGGBB or #AARRGGBB) are taken; anything else waits for more typing.
                try {
                    color = Color.parseColor(hex);
                } catch (IllegalArgumentException e) {
                    return;
                }
                showColor(false);
            }
        });
        layout.addView(hexValue);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        // The library dialog has no OK or Cancel button: tapping the new-colour panel reports the
        // colour and closes it, and tapping the old-colour panel only closes it. This stub reports
        // the colour from an OK button instead.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorChanged(color);
                }
                dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        setContentView(layout);
        showColor(true);
    }

    private SeekBar addBar(LinearLayout layout, int max) {
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setOnSeekBarChangeListener(this);
        layout.addView(bar);
        return bar;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        alphaBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        showColor(true);
    }

    public void setHexValueEnabled(boolean enabled) {
        hexValue.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the colour in the preview and the sliders, and in the hex field when asked to.
     */
    private void showColor(boolean withHex) {
        updating = true;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hueBar.setProgress(Math.round(hsv[0]));
        saturationBar.setProgress(Math.round(hsv[1] * 100));
        valueBar.setProgress(Math.round(hsv[2] * 100));
        alphaBar.setProgress(Color.alpha(color));
        preview.setBackgroundColor(color);
        if (withHex) {
            hexValue.setText(hexText());
        }
        updating = false;
    }

    private String hexText() {
        return alphaSliderVisible ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (updating || !fromUser) {
            return;
        }
        float[] hsv = new float[]{hueBar.getProgress(), saturationBar.getProgress() / 100f, valueBar.getProgress() / 100f};
        color = Color.HSVToColor(alphaBar.getProgress(), hsv);
        updating = true;
        preview.setBackgroundColor(color);
        hexValue.setText(hexText());
        updating = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
