/*
 * Shows a borderless dialog with three TDS range fields. When Config.language equals 7 it fills
 * them with fixed ranges; otherwise the layout's own text stays.
 */
package com.belrifen.petdrinking.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.belrifen.petdrinking.R;

public class TdsDialog extends Dialog {

    private Context mContext;

    private TextView                    mTds1Tv,mTds2Tv,mTds3Tv;

    public TdsDialog(Context context) {
        super(context);
        this.mContext   = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.tds_dialog);
        // Touching outside closes this dialog. It wires no click handlers of its own.
        setCanceledOnTouchOutside(true);
        init();
    }


    private void init() {
        mTds1Tv = findViewById(R.id.tds_1);
        mTds2Tv = findViewById(R.id.tds_2);
        mTds3Tv = findViewById(R.id.tds_3);

        // The three ranges meet without gaps: up to 120, 121 to 200, then above 200.
        if(Config.language == 7){
            mTds1Tv.setText("0~120");
            mTds2Tv.setText("121~200");
            mTds3Tv.setText(">200");
        }
    }
}
