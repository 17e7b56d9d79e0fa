/*
 * Shows each Title's name as a single text row.
 */
package com.galvavio.mincmaps.ui.adp;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvavio.mincmaps.R;
import com.galvavio.mincmaps.model.Title;
import com.galvavio.mincmaps.ui.base.BaseRecyclerViewAdapter;

public class TitleAdp extends BaseRecyclerViewAdapter {

    public TitleAdp(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_title;
    }

    /**
     * The row's root view is cast directly, so item_title's root must be a TextView.
     */
    @Override
    protected void bindItem(View view, Object item) {
        ((TextView) view).setText(((Title) item).getName());
    }
}
