/*
 * Holds the thumbnail, title and description views of one normal feed row, found once when the row
 * is created so rebinding a reused row skips the lookups.
 */
package com.welvoza.iiyh.banyuwangi;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MainListRowHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail;
    TextView title, desc;

    public MainListRowHolder(View view) {
        super(view);
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        title = (TextView) view.findViewById(R.id.title);
        desc = (TextView) view.findViewById(R.id.desc);
    }
}
