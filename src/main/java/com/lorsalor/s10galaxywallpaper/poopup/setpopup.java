/*
 * Popup activity, 98% of the screen wide and 60% tall, that offers three qualities of one image.
 * Each choice starts set_pop with that quality's URL as the "rurl" extra and the same "id" extra,
 * so the counter node and the saved file name are the same whichever quality is picked.
 */
package com.lorsalor.s10galaxywallpaper.poopup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorsalor.s10galaxywallpaper.R;

public class setpopup extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popuosetwall);
        DisplayMetrics dm = new DisplayMetrics();
        TextView lowQuality=findViewById(R.id.setlow);
        TextView medQuality=findViewById(R.id.setmed);
        TextView highQuality=findViewById(R.id.sethigh);
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        // Same sizing as set_pop, so both popups take up the same area.
        getWindow().setLayout((int) (width * .98), (int) (height * .6));


        // The URL extras are read once here; an absent extra is null and is passed on to set_pop
        // as null.
        Intent intent=getIntent();
        final String curl=intent.getStringExtra("curl");
        final String c2url=intent.getStringExtra("c2url");
        final String url=intent.getStringExtra("url");
        final String id=intent.getStringExtra("id");
        lowQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Low maps to curl, medium to c2url and high to url, and all three launches pass
                // the same id.
                Intent intent1=new Intent(getApplicationContext(),set_pop.class);
                intent1.putExtra("rurl",curl);
                intent1.putExtra("id",id);
                startActivity(intent1);
            }
        });
        medQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1=new Intent(getApplicationContext(),set_pop.class);
                intent1.putExtra("rurl",c2url);
                intent1.putExtra("id",id);
                startActivity(intent1);
            }
        });
        highQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1=new Intent(getApplicationContext(),set_pop.class);
                intent1.putExtra("rurl",url);
                intent1.putExtra("id",id);
                startActivity(intent1);
            }
        });

    }
}
