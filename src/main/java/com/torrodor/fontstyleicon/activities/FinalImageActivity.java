/*
 * Decodes the file named by the FinalURI extra straight into imgFinal at full size. If the file
 * cannot be decoded, decodeFile returns null and the view shows nothing.
 */
package com.torrodor.fontstyleicon.activities;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.torrodor.fontstyleicon.R;

/** Shows the saved image whose path comes in the extra FinalURI. */
public class FinalImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);
        ImageView imgFinal = findViewById(R.id.imgFinal);
        imgFinal.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("FinalURI")));
    }
}
