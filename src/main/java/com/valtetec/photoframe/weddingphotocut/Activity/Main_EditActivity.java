/*
 * Builds a square photo collage and renders it to a JPEG: a background image sits at the bottom of
 * editorLayout, with a cutout bitmap read from a private storage file and asset stickers stacked
 * above it. Buttons switch between a list of 31 background assets and a list of 50 sticker or
 * text-sticker assets. Other buttons pick a gallery photo that passes through the cropper into the
 * background, or fill the background with a picked color. The selection lives in the static
 * currentSticker and currentTextView, and selecting an item clears edit mode on the previous one.
 * Saving deselects the current sticker, captures the layout on the UI thread and writes the file
 * in a background task. It then opens ShareActivity, either directly or through the callbacks set
 * up in showInterstitialAd.
 */
package com.valtetec.photoframe.weddingphotocut.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import b3.f_2;
import b3.l_2;
import b3.m_2;
import b3.p_2;

import com.valtetec.photoframe.weddingphotocut.AppUtils;
import com.valtetec.photoframe.weddingphotocut.PreferenceHelper;
import com.valtetec.photoframe.weddingphotocut.R;
import com.valtetec.photoframe.weddingphotocut.view.HorizontalListView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import stickers.BubbleTextView;
import stickers.StickerView;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import l3.a_2;

public class Main_EditActivity extends Activity {
    /**
     * Read and cleared in onResume. When it is true, the cutout file is decoded again and added as
     * another sticker.
     */
    public static boolean cutoutChanged;
    /**
     * These two fields are static, so the selection is shared by every instance of this activity.
     * selectSticker and onTop clear the old item before marking the new one.
     */
    public static BubbleTextView currentTextView;
    public static StickerView currentSticker;
    /**
     * Both permissions are requested together whenever write access is missing.
     */
    private static String[] permissionsStorage = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public HorizontalListView stickerList;
    public HorizontalListView backgroundList;
    public ImageView backgroundImage;
    private ImageView backButton;
    private ImageView backgroundButton;
    private ImageView colorButton;
    private ArrayList<View> stickerViews;
    private ImageView galleryButton;
    private ImageView saveButton;
    private ImageView textButton;
    private ImageView stickerButton;
    private ImageView textAddButton;
    /**
     * Initial color handed to the picker. The onOk handler does not write it back.
     */
    int selectedColor = -5491902;
    private String croppedImagePath;
    private LinearLayout progressLayout;
    private File savedFile;
    private boolean enabled = true;
    private a_2 interstitialAd;
    private String savedImagePath = "";
    /**
     * Holds either "stic" or "text". It chooses the asset folder both for the sticker list's
     * thumbnails and for the sticker added on click, so both follow it together.
     */
    String stickerType = "stic";
    /**
     * Serves thumbnails for Background/s0.jpg through Background/s30.jpg. Position n loads
     * Background/sn.jpg, which matches the item click handler set in onCreate.
     */
    private BaseAdapter backgroundAdapter = new BaseAdapter() {
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        };

        @Override
        public int getCount() {
            return 31;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewgroup) {
            // A new row is inflated on every call, and the image view's id is set to the position.
            // A missing asset gives a null bitmap and an empty cell.
            convertView = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.viewitem_square_cut, null);
            ImageView imageView = convertView.findViewById(R.id.imageFrame_cut);
            imageView.setImageBitmap(Main_EditActivity.loadAssetBitmap(Main_EditActivity.this, "Background/s" + index + ".jpg"));
            imageView.setId(index);
            return convertView;
        }
    };
    /**
     * Fifty positions serve either folder. For example, position 7 loads Sticker/sticker_7.png or
     * TextStick/textstick_7.png, depending on stickerType at bind time.
     */
    private BaseAdapter stickerAdapter = new BaseAdapter() {
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        };

        @Override
        public int getCount() {
            return 50;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewgroup) {
            convertView = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.viewitem_square_cut, null);
            ImageView imageView = convertView.findViewById(R.id.imageFrame_cut);
            if (Main_EditActivity.this.stickerType.equals("stic")) {
                imageView.setImageBitmap(Main_EditActivity.loadAssetBitmap(Main_EditActivity.this, "Sticker/sticker_" + index + ".png"));
            } else {
                imageView.setImageBitmap(Main_EditActivity.loadAssetBitmap(Main_EditActivity.this, "TextStick/textstick_" + index + ".png"));
            }
            imageView.setId(index);
            return convertView;
        }
    };

    /**
     * Runs the JPEG encoding and the file write off the UI thread. Results go back through the
     * outer fields savedFile and savedImagePath, which onPostExecute reads on the UI thread.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        private boolean shareAfterSave;

        public SaveImageTask(Bitmap bitmap, boolean shareAfterSave) {
            this.bitmap = bitmap;
            this.shareAfterSave = shareAfterSave;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            File folder = new File(AppUtils.getSaveFolder());
            folder.mkdirs();
            // Names have one-second precision. For example, a save at 14:05:09 gives
            // IMG_<date>_140509.jpg.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());


            Main_EditActivity.this.savedFile = new File(folder, "IMG_" + timeStamp + ".jpg");
            // On a write error the partial file is removed and savedImagePath is null, so nothing
            // is scanned or shared.
            try (FileOutputStream fos = new FileOutputStream(Main_EditActivity.this.savedFile)) {
                // compress reports some failures by returning false instead of throwing, so that
                // result is turned into an exception to reach the same cleanup path. Quality 100
                // is the maximum.
                if (!this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) throw new IOException("JPEG not written");
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                Main_EditActivity.this.savedFile.delete();
                Main_EditActivity.this.savedImagePath = null;
                return null;
            }
            // The try-with-resources block has already closed the stream here, so the scan sees
            // the finished file.
            AppUtils.scanMedia(Main_EditActivity.this, Main_EditActivity.this.savedFile);
            Main_EditActivity.this.savedImagePath = Main_EditActivity.this.savedFile.getAbsolutePath();


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only the catch block in doInBackground sets null.
            if (Main_EditActivity.this.savedImagePath == null) {
                Toast.makeText(Main_EditActivity.this, "Could not save the image", Toast.LENGTH_SHORT).show();
                return;
            }
            // The 2000 ms delay runs before navigation. With an ad object loaded, ShareActivity
            // opens from the ad's callbacks instead of here.
            AppUtils.lastSavedPath = Main_EditActivity.this.savedImagePath;

            // Try to show ad
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd != null) {
                        interstitialAd.d(Main_EditActivity.this);
                    } else {
                        Intent intent = new Intent(Main_EditActivity.this, ShareActivity.class);
                        startActivity(intent);
                    }
                }
            }, 2000L); // 2 sec delay
        }
    }

    /**
     * When the string stored under "Intertitial" is empty, nothing is loaded. interstitialAd then
     * stays null, and the save flow starts ShareActivity directly.
     */
    private void showInterstitialAd() {
        if (PreferenceHelper.getString(this, "Intertitial", "").equals("")) return;

        p_2.a(this, new h3.c_2() {
            @Override
            public void a(h3.b_2 b_2) {
                // Mobile Ads SDK initialization complete
            }
        });

        f_2 adRequest = new f_2.a_2().c();

        // The load callbacks write interstitialAd asynchronously. Whatever it holds when the 2000
        // ms save delay ends decides which navigation path runs.
        a_2.a(this, PreferenceHelper.getString(this, "Intertitial", ""), adRequest, new l3.b_2() {
            @Override
            public void a(m_2 loadAdError) {
                // Ad failed to load
                interstitialAd = null;
            }

            @Override
            public void b(a_2 loadedAd) {
                // Ad loaded successfully
                interstitialAd = loadedAd;
                // Both the dismiss and the failed-to-show callbacks open ShareActivity.
                loadedAd.b(new l_2() {
                    @Override
                    public void b() {
                        // Ad dismissed
                        interstitialAd = null;

                        // Go to ShareActivity
                        Intent intent = new Intent(Main_EditActivity.this, ShareActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void e() {
                        // Ad showed
                    }

                    @Override
                    public void c(b3.a_2 p0) {
                        // Ad failed to show
                        interstitialAd = null;
                        startActivity(new Intent(Main_EditActivity.this, ShareActivity.class));
                    }
                });
            }
        });
    }

    /**
     * Adds the cutout bitmap as a full-size sticker and selects it. Its listener behaves the same
     * as the one in addSticker.
     */
    private void addCutoutSticker(final Bitmap b) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(b);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing the sticker from both the list and the layout keeps stickerViews
                // matching the sticker children of editorLayout.
                Main_EditActivity.this.stickerViews.remove(sticker);
                Main_EditActivity.this.editorLayout.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Duplicates the sticker: a new StickerView with the same bitmap is stacked on top
                // and becomes the selection.
                Main_EditActivity.this.addSticker(b);
            }

            @Override
            public void onTop(StickerView stickerView) {
                if (Main_EditActivity.currentTextView != null) {
                    Main_EditActivity.currentTextView.setInEdit(false);
                }
                // Assumes currentSticker is non-null. That holds once any sticker has been added,
                // because every add goes through selectSticker.
                Main_EditActivity.currentSticker.setInEdit(false);
                Main_EditActivity.currentSticker = stickerView;
                stickerView.setInEdit(true);
            }
        });
        // Each sticker spans the whole editor, and later children draw
        // above earlier ones.
        this.editorLayout.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.stickerViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Each call creates a separate StickerView even for the same bitmap, so repeated list taps
     * stack copies.
     */
    private void addSticker(final Bitmap b) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(b);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                Main_EditActivity.this.stickerViews.remove(sticker);
                Main_EditActivity.this.editorLayout.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                Main_EditActivity.this.addSticker(b);
            }

            @Override
            public void onTop(StickerView stickerView) {
                if (Main_EditActivity.currentTextView != null) {
                    Main_EditActivity.currentTextView.setInEdit(false);
                }
                Main_EditActivity.currentSticker.setInEdit(false);
                Main_EditActivity.currentSticker = stickerView;
                stickerView.setInEdit(true);
            }
        });
        this.editorLayout.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.stickerViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Set in onCreate from the default display, in pixels.
     */
    static int screenWidth;
    static int screenHeight;
    RelativeLayout editorLayout;

    /**
     * The same name resolves to one of two roots depending on the media state. A file is found
     * here only if it was written while the storage was in the same state.
     */
    public static File getStorageFile(String name, Context context) {
        File file;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Use the app's private external files directory when available.
            file = new File(context.getExternalFilesDir(null), name);
        } else {
            file = new File(context.getFilesDir(), name);
        }
        return file;
    }

    /**
     * Returns null when the asset cannot be opened, and BitmapFactory also returns null for data
     * it cannot decode. Callers pass the result on without checking it.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Call this only after layout: a zero width or height makes createBitmap throw. RGB_565 has no
     * alpha, so the background or drawColor(Color.WHITE) fills every pixel before
     * the children draw.
     */
    public static Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // View.draw renders the layout's children in child order, so the background image ends up
        // beneath the stickers in the captured bitmap.
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Clears edit mode on the previous sticker and on any text view before marking the new
     * sticker.
     */
    private void selectSticker(StickerView sticker) {
        StickerView previousSticker = currentSticker;
        if (previousSticker != null) {
            previousSticker.setInEdit(false);
        }
        BubbleTextView textView = currentTextView;
        if (textView != null) {
            textView.setInEdit(false);
        }
        currentSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Request code 1 here belongs to the permission callback. That is a separate channel from the
     * activity result that openGallery also tags with 1.
     */
    public static void requestStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissionsStorage, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from openGallery, and the picked image is handed
        // straight to the cropper.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri selectedImageUri = data.getData();
            Log.d("URI VAL", "selectedImageUri = " + selectedImageUri.toString());
            // The cropper's result comes back through the 203 branch below.
            CropImage.a(selectedImageUri).c(5, 5).d(CropImageView.d_2.ON).e(this);
        }
        // This check runs independently of the block above. The crop result is read before
        // resultCode is tested, so it is fetched even when the crop does not succeed.
        if (requestCode == 203) {
            CropImageView.b_2 result = CropImage.b(data);
            if (resultCode == RESULT_OK) {
                this.croppedImagePath = getRealPathFromUri(result.h());
                // The decoded file is scaled to exactly 800×800 without filtering. For example, a
                // 1200×900 crop is stretched into a square.
                this.backgroundImage.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(this.croppedImagePath), 800, 800, false));
            } else if (resultCode == 204) {
                Log.e("Crop", "Crop failed", result.d());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = getWindowManager().getDefaultDisplay();
        // Display.getWidth and getHeight give the display size in pixels. Each onCreate overwrites
        // these statics.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        setContentView(R.layout.activity_mainedit);

        // Only the request is sent here. The setup below, including the cutout file read, does not
        // wait for the answer.
        requestStoragePermission(this);
        // The load starts here, and its callbacks may still be pending when a save finishes.
        showInterstitialAd();
        this.editorLayout = findViewById(R.id.ln1_cut);
        this.stickerButton = findViewById(R.id.buttonSticker_cut);
        this.stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main_EditActivity.this.backgroundList.setVisibility(View.GONE);
                Main_EditActivity.this.stickerList.setVisibility(View.VISIBLE);
                Main_EditActivity.this.stickerType = "stic";
                // Setting the adapter again makes the list rebuild its cells from the folder
                // chosen by the new stickerType. The text button does the same with "text".
                Main_EditActivity.this.stickerList.setAdapter(Main_EditActivity.this.stickerAdapter);
            }
        });
        this.progressLayout = findViewById(R.id.progress);
        this.backgroundButton = findViewById(R.id.buttonBackground_cut);
        this.backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main_EditActivity.this.backgroundList.setVisibility(View.VISIBLE);
                Main_EditActivity.this.stickerList.setVisibility(View.GONE);
            }
        });
        this.textAddButton = findViewById(R.id.buttonTextAdd_cut);
        this.textAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main_EditActivity.this.startActivity(new Intent(Main_EditActivity.this, MainTextActivity.class));
            }
        });
        this.textButton = findViewById(R.id.textButton_cut);
        this.textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main_EditActivity.this.backgroundList.setVisibility(View.GONE);
                Main_EditActivity.this.stickerList.setVisibility(View.VISIBLE);
                Main_EditActivity.this.stickerType = "text";
                Main_EditActivity.this.stickerList.setAdapter(Main_EditActivity.this.stickerAdapter);
            }
        });
        this.saveButton = findViewById(R.id.buttonSave_cut);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main_EditActivity.this.showSaveDialog();
            }
        });
        this.colorButton = findViewById(R.id.buttonColor_cut);
        this.colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main_EditActivity.this.openColorPicker(true);
            }
        });
        this.backButton = findViewById(R.id.buttonBackEditor_cut);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main_EditActivity.this.finish();
            }
        });
        this.galleryButton = findViewById(R.id.buttonGallery_cut);
        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Main_EditActivity.this.openGallery();
            }
        });

        this.stickerViews = new ArrayList<>();
        // Both sides use getScreenSize, which makes the editor square. The background view gets
        // the same square size.
        LinearLayout.LayoutParams prmEditZoneCut = new LinearLayout.LayoutParams(AppUtils.getScreenSize(this), AppUtils.getScreenSize(this));
        this.editorLayout.setLayoutParams(prmEditZoneCut);
        this.backgroundImage = new ImageView(this);
        // Background/s4.jpg is the starting background, the same image as list position 4.
        this.backgroundImage.setImageBitmap(loadAssetBitmap(this, "Background/s4.jpg"));
        prmEditZoneCut = new LinearLayout.LayoutParams(AppUtils.getScreenSize(this), AppUtils.getScreenSize(this));
        this.backgroundImage.setLayoutParams(prmEditZoneCut);
        this.backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Main_EditActivity.currentSticker != null) {
                    Main_EditActivity.currentSticker.setInEdit(false);
                }
            }
        });

        // Added before any sticker, so it sits under all of them. Clicking it only deselects the
        // current sticker.
        this.editorLayout.addView(this.backgroundImage);
        // Reads the cutout from the private storage file. If the file is missing, decodeFile
        // returns null and that null is passed to the sticker.
        addCutoutSticker(BitmapFactory.decodeFile(getStorageFile("temporary_new_cut_out_tai.png", this).toString()));
        this.backgroundList = findViewById(R.id.listview_cut);
        this.backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                Main_EditActivity.this.backgroundImage.setImageBitmap(Main_EditActivity.loadAssetBitmap(Main_EditActivity.this, "Background/s" + index + ".jpg"));
            }
        });
        this.backgroundList.setAdapter(this.backgroundAdapter);
        this.backgroundList.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The background list starts visible and the sticker list hidden, which is the same state
        // the background button sets.
        this.backgroundList.setVisibility(View.VISIBLE);
        this.stickerList = findViewById(R.id.listSticker_cut);
        this.stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                if (Main_EditActivity.this.stickerType.equals("stic")) {
                    Main_EditActivity.this.addSticker(Main_EditActivity.loadAssetBitmap(Main_EditActivity.this, "Sticker/sticker_" + index + ".png"));
                } else {
                    Main_EditActivity.this.addSticker(Main_EditActivity.loadAssetBitmap(Main_EditActivity.this, "TextStick/textstick_" + index + ".png"));
                }
            }
        });
        this.stickerList.setAdapter(this.stickerAdapter);
        this.stickerList.setBackgroundColor(Color.parseColor("#FFFFFF"));
        this.stickerList.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.getBoolean("com.tai.cutout.bubble_id.true", false);
            if (cutoutChanged) {
                // A new cutout sticker is added on top, and earlier cutout stickers stay in the
                // layout.
                addCutoutSticker(BitmapFactory.decodeFile(getStorageFile("temporary_new_cut_out_tai.png", this).toString()));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("com.tai.cutout.bubble_id.true", false);
                editor.apply();
            }
            // Reset on every resume, so each change is applied once.
            cutoutChanged = false;
        } catch (Exception e) {
        }
    }

    /**
     * Reads the _data column to get a file path. When the query returns no cursor, the URI's own
     * path is used.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = new String[]{"_data"};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        cursor.moveToFirst();
        String realPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        cursor.close();
        return realPath;
    }

    public void openGallery() {
        // The chooser's result returns with request code 1 and is handled in onActivityResult.
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    void openColorPicker(boolean alphaSupport) {
        new AmbilWarnaDialog(this, this.selectedColor, alphaSupport, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // %08x prints the int as eight unsigned hex digits. For example, 0xFF336699, a
                // negative int, becomes "#ff336699", which parseColor reads as AARRGGBB.
                String colorHex = String.format("#%08x", color);
                // Clearing the bitmap lets the background color show. A later pick from the
                // background list sets a bitmap over it again.
                Main_EditActivity.this.backgroundImage.setImageBitmap(null);
                Main_EditActivity.this.backgroundImage.setBackgroundColor(Color.parseColor(colorHex));
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        }).show();
    }

    public void showSaveDialog() {
        new AlertDialog.Builder(this).setTitle("Save Image").setMessage("Do you want to save image?").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (Main_EditActivity.currentSticker != null) {
                    Main_EditActivity.currentSticker.setInEdit(false);
                }
                // The capture runs on the UI thread after deselection, so the current sticker is
                // drawn out of edit mode. Only the file write runs in the background task.
                Main_EditActivity.this.new SaveImageTask(Main_EditActivity.captureView(Main_EditActivity.this.editorLayout), false).execute();
            }
        }).setNegativeButton(android.R.string.no, null).show();
    }
}
