package com.dalnenia.android.movistartv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.dalnenia.android.movistartv.views.SwitchableVideoView;

/**
 * The player screen: plays the address given in the extra "url" full screen through
 * SwitchableVideoView, a "prirono://" stream with the Prirono player, any other address with the
 * platform's VideoView. The program page also passes the program's video collections ("videos")
 * for a live program; the player plays the address alone.
 */
public class VideoActivity extends AppCompatActivity {

    private SwitchableVideoView switchableVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        switchableVideoView = new SwitchableVideoView(this, (FrameLayout) findViewById(R.id.frameLayout_video));
        String url = getIntent().getStringExtra("url");
        if (url.startsWith("prirono://")) {
            switchableVideoView.setPrironoVideoView(url, this);
        } else {
            switchableVideoView.setNativeVideoView();
            switchableVideoView.playNativeVideoView(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (switchableVideoView.isPrirono()) {
            switchableVideoView.prironoShutdown(this);
        }
        super.onDestroy();
    }
}
