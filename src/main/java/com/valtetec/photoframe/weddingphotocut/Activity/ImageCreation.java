/*
 * Shows the images in the app's save folder as a two-column grid and opens ShareActivity for a
 * tapped image. refreshList reads the folder, builds a new adapter whose click handler reads from
 * imageList, and installs it. onCreate calls refreshList once, and it runs again when
 * ShareActivity returns RESULT_OK for request 1313. onResume asks the current adapter to refresh,
 * so onCreate must already have created that adapter.
 */
package com.valtetec.photoframe.weddingphotocut.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtetec.photoframe.weddingphotocut.AppUtils;
import com.valtetec.photoframe.weddingphotocut.ImageFileLoader;
import com.valtetec.photoframe.weddingphotocut.R;
import com.valtetec.photoframe.weddingphotocut.model.ImageItem;

import adapters.ImageListAdapter;
import listeners.ItemClickListener;

import java.io.File;
import java.util.ArrayList;

public class ImageCreation extends Activity {

    ImageView backButton;
    private ImageView noDataView;
    /**
     * Replaced by the loader's result only when the folder exists. Otherwise it keeps its previous
     * contents, which are empty on the first load.
     */
    ArrayList<ImageItem> imageList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ImageListAdapter adapter;
    private void refreshList(){

        File dirFiles = new File(AppUtils.getSaveFolder());

        // A folder that exists but holds no images still shows the grid, just with no items. The
        // empty-state view appears only when the path is missing or is not a directory.
        if (dirFiles.isDirectory()) {

            imageList = ImageFileLoader.loadImages(this, dirFiles.getPath());
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

        }else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The listener reads imageList at click time, so position indexes whatever list the latest
        // refreshList installed.
        adapter = new ImageListAdapter(this, imageList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ImageCreation.this, ShareActivity.class);
                intent.putExtra("imagePath", imageList.get(position).getPath());
                // 1313 pairs with the check in onActivityResult. Only RESULT_OK for this request
                // code triggers the toast and the reload.
                startActivityForResult(intent, 1313);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1313){
            if (resultCode == Activity.RESULT_OK){
                Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
                refreshList();

            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mycreation);
        noDataView = this.findViewById(R.id.vid_note_vdo);
        backButton = findViewById(R.id.btn_back_vdo);
        recyclerView = findViewById(R.id.video_list_vdo);
        // Two columns, vertical scrolling, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        refreshList();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        adapter.refresh();
    }
}
