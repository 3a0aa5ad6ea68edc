/*
 * Binds each DataModel to a card by decoding the asset at RootDirName/DirName/ImageName. A tap
 * records the card's position as the background and asks NextFragment to redraw with the stored
 * user name. NextFragment's flag chooses the square or the portrait masking.
 */
package com.torrodor.fontstyleicon.CreateName.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import com.torrodor.fontstyleicon.CreateName.fragment.NextFragment;
import com.torrodor.fontstyleicon.bean.DataModel;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * FontAdapter's cards for the background previews in assets. Tapping the one at a position
 * stores that position as the background ID and reruns NextFragment's masking.
 */
public class BackgroundAdapter extends FontAdapter {

    public BackgroundAdapter(ArrayList<DataModel> arrayList, Context mcContext) {
        super(arrayList, mcContext);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            DataModel model = arrayList.get(position);
            // The path joins all three names, so the models here need a root. With the
            // two-argument DataModel constructor the root is null, Java's concatenation writes
            // "null" into the path, and the card stays blank once the open throws.
            InputStream is = mContext.getAssets().open(model.getRootDirName() + "/" + model.getDirName() + "/" + model.getImageName());
            holder.imgStickerIcon.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.imgStickerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is stored as a decimal string, so the second card stores "1".
                    // The stored name is upper-case, such as "ANNA", and is passed to masking as
                    // "anna".
                    appPrefs.setBackgroundId("" + position);
                    // Any flag other than "S" takes the portrait branch.
                    if (NextFragment.flag.equals("S")) {
                        NextFragment.DoMasking(appPrefs.getUserName().toLowerCase());
                    } else {
                        NextFragment.DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
