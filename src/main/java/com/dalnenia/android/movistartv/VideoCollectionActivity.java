package com.dalnenia.android.movistartv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.nuncheecore.models.guide.video.Video;
import com.dalnenia.android.nuncheecore.models.guide.video.Video_;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The video collections of a program over the blurred capture of the program page (extra
 * "bitmap"), with the program's image, name and channel ("imagen", "nombre", "canal"). Each row
 * is one collection (extra "videos"), named by its video type; a tap plays its video in
 * VideoActivity.
 */
public class VideoCollectionActivity extends AppCompatActivity {

    private ArrayList<Video> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_collection);

        Bundle b = getIntent().getExtras();
        ((ImageView) findViewById(R.id.imageView_videoCollectionBg)).setImageBitmap((Bitmap) b.getParcelable("bitmap"));
        ((TextView) findViewById(R.id.textView_videoCollectionName)).setText(b.getString("nombre"));
        ((TextView) findViewById(R.id.textView_videoCollectionChannel)).setText(b.getString("canal"));
        Picasso.with(this).load(b.getString("imagen")).into((ImageView) findViewById(R.id.imageView_videoCollection));

        String[] types = getResources().getStringArray(R.array.video_types);
        ArrayList<String> names = new ArrayList<>();
        Parcelable[] parcelables = b.getParcelableArray("videos");
        if (parcelables != null) {
            for (Parcelable parcelable : parcelables) {
                Video video = (Video) parcelable;
                videos.add(video);
                int type = video.getVideoType().getId();
                names.add(type > 0 && type < types.length ? types[type] : types[0]);
            }
        }

        ListView listView = (ListView) findViewById(R.id.listView_videoCollection);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.video_collection_row, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = playableUrl(videos.get(position));
                if (url != null) {
                    Intent intent = new Intent(VideoCollectionActivity.this, VideoActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The first video of the collection in format 2, the only format the program page plays.
     */
    private static String playableUrl(Video video) {
        for (Video_ v : video.getVideos()) {
            if (v.getFormat().getId() == 2) {
                return v.getUrl();
            }
        }
        return null;
    }
}
