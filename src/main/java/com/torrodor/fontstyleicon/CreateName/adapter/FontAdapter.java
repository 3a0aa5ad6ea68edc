/*
 * Shows a list of font folders as image cards in a RecyclerView and applies the tapped font. Each
 * card shows its folder's preview image from external storage. A tap records the folder name as
 * the chosen font in AppPrefs and redraws the stored user name, lowercased, through a static
 * NextFragment method. NextFragment.flag picks which method is called.
 */
package com.torrodor.fontstyleicon.CreateName.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrodor.fontstyleicon.CreateName.fragment.NextFragment;
import com.torrodor.fontstyleicon.R;
import com.torrodor.fontstyleicon.Utils.AppPrefs;
import com.torrodor.fontstyleicon.Utils.CommonUtilities;
import com.torrodor.fontstyleicon.bean.DataModel;

import java.io.File;
import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyViewHolder> {
    ArrayList<DataModel>arrayList;
    Context mContext;
    /**
     * External storage root, read once per adapter. Full font paths are this root, then
     * CommonUtilities.SDCardPath, then AssFonts, then the folder name.
     */
    String path = Environment.getExternalStorageDirectory().toString();
AppPrefs appPrefs;
    public FontAdapter(ArrayList<DataModel> arrayList, Context mcContext) {
        this.arrayList = arrayList;
        mContext = mcContext;
        appPrefs= new AppPrefs(mcContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fonts_thme_card, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        try {

            String FolderName= arrayList.get(position).getDirName();
            // Each font folder is expected to hold this preview file. When it is absent, a recycled
            // card's old image is cleared.
            String FileName="pr.png";

            // The check gets only the part of the path below the storage root, while the File
            // below adds path and SDCardPath itself, so both must name the same place.
            if (CommonUtilities.isFileFound(CommonUtilities.AssFonts+FolderName, FileName)) {
                File imageFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + FolderName + "/" + FileName);
                Uri imageUri = Uri.fromFile(imageFile);
                holder.imgStickerIcon.setImageURI(imageUri);

            } else {
                holder.imgStickerIcon.setImageDrawable(null);
            }



            // The tag holds the position as text, for example "3" for the fourth card, and the
            // click handler reads it back.
            holder.imgStickerIcon.setTag(""+position);


            holder.imgStickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Integer.parseInt(v.getTag().toString());
                       // The listener uses the position captured at bind time, not the tag. The
                       // font is saved only if the folder exists, so a tap on a deleted folder
                       // changes nothing.
                       File file=new File(path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + arrayList.get(position).getDirName());

                        if (file.exists()){

                            appPrefs.setFontsID(arrayList.get(position).getDirName());
                            // "S" selects DoMasking and any other value selects DoMaskingPortrait.
                            // A null flag throws here, and the catch below swallows it, so the tap
                            // does nothing.
                            if (NextFragment.flag.equals("S")) {
                                NextFragment.DoMasking(appPrefs.getUserName().toLowerCase());
                            } else {

                                NextFragment.DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                            }
                        }

                    }
                    catch (Exception e){e.printStackTrace();}

                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches the card's single ImageView so binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgStickerIcon;


        public MyViewHolder(View itemView) {
            super(itemView);
            imgStickerIcon = itemView.findViewById(R.id.imgStickerIcon);

        }
    }
}
