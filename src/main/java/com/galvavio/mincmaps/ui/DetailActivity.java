package com.galvavio.mincmaps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavio.mincmaps.R;
import com.galvavio.mincmaps.api.ApiCallback;
import com.galvavio.mincmaps.model.MapData;
import com.galvavio.mincmaps.ut.LoadSource;

public class DetailActivity extends Activity {
    private MapData mapData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setTitle(getIntent().getStringExtra("EXTRA_NAME"));

        MapData.getById(this, getIntent().getIntExtra("EXTRA_ID", 0), new ApiCallback<MapData>() {
            @Override
            public void result(MapData data) {
                mapData = data;
                ((TextView) findViewById(R.id.detail_name)).setText(mapData.getName());
                ((TextView) findViewById(R.id.detail_description)).setText(mapData.getDescription());
                ((TextView) findViewById(R.id.detail_size)).setText(mapData.getSize());
                ((TextView) findViewById(R.id.detail_version)).setText(mapData.getVersionName());
                LoadSource.loadImage(mapData.getMId(), (ImageView) findViewById(R.id.detail_image));
            }
        });
    }
}
