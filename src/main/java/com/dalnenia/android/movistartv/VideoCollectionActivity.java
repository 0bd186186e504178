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

import java.util.ArrayList;

/**
 * Lists the video collections of a program over the blurred capture of the program page (extra
 * "bitmap"), under the program's name and channel ("nombre", "canal"). A tap plays the first video
 * of that collection in VideoActivity.
 */
public class VideoCollectionActivity extends AppCompatActivity {

    private ArrayList<Video> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_collection);

        Bundle b = getIntent().getExtras();
        ImageView background = (ImageView) findViewById(R.id.imageView_videoCollectionBg);
        background.setImageBitmap((Bitmap) b.getParcelable("bitmap"));
        ((TextView) findViewById(R.id.textView_videoCollectionTitle))
                .setText(b.getString("nombre") + " | " + b.getString("canal"));

        ArrayList<String> names = new ArrayList<>();
        Parcelable[] parcelables = b.getParcelableArray("videos");
        if (parcelables != null) {
            for (Parcelable parcelable : parcelables) {
                Video video = (Video) parcelable;
                videos.add(video);
                names.add(b.getString("nombre") + " " + videos.size());
            }
        }

        ListView listView = (ListView) findViewById(R.id.listView_videoCollection);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VideoCollectionActivity.this, VideoActivity.class);
                intent.putExtra("url", videos.get(position).getVideos().get(0).getUrl());
                startActivity(intent);
            }
        });
    }
}
