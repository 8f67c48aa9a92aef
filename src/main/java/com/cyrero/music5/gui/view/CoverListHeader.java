package com.cyrero.music5.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;

/**
 * This class holds the header content for the visualization windows for
 * all album art found in the application.
 */
public class CoverListHeader extends LinearLayout {
    /**
     * top most text
     */
    @BindView(R.id.topLine)
    TextView topLine;

    /**
     * center text
     */
    @BindView(R.id.bottomLine)
    TextView bottomLine;

    /**
     * Right most text
     */
    @BindView(R.id.bottomLineRight)
    TextView bottomRightLine;

    /**
     * Every constructor runs init, so each creation path ends up with bound text fields.
     */
    public CoverListHeader(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CoverListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverListHeader(Context context) {
        super(context);
        init();
    }

    /**
     * Resolve form reference and bind it with the values.
     */
    protected void init() {
        // Inflates straight into this layout, so the bound views are children of the header
        // itself. Binding must come after inflation or the required views are not found.
        LayoutInflater.from(getContext()).inflate(R.layout.view_cover_list_header, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Set the text for the top line area.
     *
     * @param text the header text for the top line.
     */
    public void setTopText(String text) {
        // The fields become null once the binding is cleared, so these setters then do nothing.
        if (topLine != null) topLine.setText(text);
    }

    /**
     * Set the text for the bottom line area.
     *
     * @param text the header text for the bottom line area.
     */
    public void setBottomText(String text) {
        if (bottomLine != null) bottomLine.setText(text);
    }

    /**
     * Set the text for the right part of the bottom line.
     *
     * @param text the header text for the right part.
     */
    public void setBottomRightText(String text) {
        if (bottomRightLine != null) bottomRightLine.setText(text);
    }
}
