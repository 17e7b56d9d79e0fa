/*
 * Fills an item_map row from a MapData. The image is loaded by the map's id, then name, size and
 * version text are set, and a premium badge is shown or hidden.
 */
package com.galvavio.mincmaps.ui.adp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavio.mincmaps.R;
import com.galvavio.mincmaps.model.MapData;
import com.galvavio.mincmaps.ui.base.BaseRecyclerViewAdapter;
import com.galvavio.mincmaps.ut.LoadSource;

public class MapAdp extends BaseRecyclerViewAdapter {

    public MapAdp(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_map;
    }

    @Override
    protected void bindItem(View view, Object item) {
        MapData mapData = (MapData) item;
        LoadSource.loadImage(mapData.getMId(), (ImageView) view.findViewById(R.id.map_image));
        ((TextView) view.findViewById(R.id.map_name)).setText(mapData.getName());
        ((TextView) view.findViewById(R.id.map_size)).setText(mapData.getSize());
        ((TextView) view.findViewById(R.id.map_version)).setText(mapData.getVersionName());
        // Premium is a string: only exactly "1" shows the badge, while null, "0" or anything else
        // hides it with GONE so it takes no space. Calling equals on the literal keeps null from
        // throwing.
        view.findViewById(R.id.map_premium).setVisibility("1".equals(mapData.getPremium()) ? View.VISIBLE : View.GONE);
    }
}
