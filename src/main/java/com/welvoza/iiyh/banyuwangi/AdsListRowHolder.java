/*
 * Holds the image, title and description views of one ads row, found once when the row is created,
 * so an adapter can bind a reused row without searching it again.
 */
package com.welvoza.iiyh.banyuwangi;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AdsListRowHolder extends RecyclerView.ViewHolder {
    ImageView adsImage;
    TextView title, desc;

    public AdsListRowHolder(View view) {
        super(view);
        adsImage = (ImageView) view.findViewById(R.id.adsImage);
        title = (TextView) view.findViewById(R.id.title);
        desc = (TextView) view.findViewById(R.id.desc);
    }
}
