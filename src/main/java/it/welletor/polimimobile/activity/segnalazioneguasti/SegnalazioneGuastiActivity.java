/*
 * Sends a report for the site passed in the launching intent. The report holds a place text or a
 * scanned QR link, a message, and any number of photos taken with the camera or picked from the
 * gallery. Photo paths live in mPhotoPaths, and the thumbnail row mGallery mirrors that list child
 * for child, so each add or remove touches both at the same index. On send, inviaSegnalazione
 * validates the fields, writes a downscaled JPEG copy of each photo into the cache directory and
 * queues a Volley MultipartRequest whose callbacks reach the screen through the static sInvio. The
 * photo list, pending camera URI, QR link and a sending flag go into saved state, so a recreated
 * screen shows the same form and progress dialog.
 */
package it.welletor.polimimobile.activity.segnalazioneguasti;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.activity.DataDroidFragmentActivity;
import it.welletor.polimimobile.application.WelletorApp;
import it.welletor.polimimobile.data.model.SedeGuastiPOJO;
import it.welletor.polimimobile.dialogs.ConnectionErrorDialogFragment;
import it.welletor.polimimobile.utils.Utility;
import it.welletor.polimimobile.utils.ViewUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SegnalazioneGuastiActivity extends DataDroidFragmentActivity {

	/**
	 * A scanned QR text is accepted if it contains this substring anywhere, not only as a prefix;
	 * the check is in onActivityResult.
	 */
	private final static String GO_WELLETOR_IT_MAPS = "go.welletor.it/maps";
	/**
	 * Request codes that onActivityResult switches on to tell a gallery pick from a camera
	 * capture.
	 */
	private static final int IMAGE_PICK = 2;
	private static final int IMAGE_CAPTURE = 1;
	private static final int SCAN_CODE = 3;
	/**
	 * Bundle keys used by onSaveInstanceState and onRestoreInstanceState; CAPTURED_PHOTO_PATH_KEY
	 * stores the whole list of attached paths, not a single path.
	 */
	private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";
	private static final String CAPTURED_PHOTO_URI_KEY = "mCapturedImageURI";
	private final static String IS_SENDING_DATA = "is_sending_data";
	private final static String SAVED_QR_LINK = "saved_qr_link";

	/**
	 * Site read from the launching intent under "sedeSelezionata"; bindViews shows its description
	 * and the upload sends its code, so it must not be null.
	 */
	private SedeGuastiPOJO mSedeGuasto;

	private LayoutInflater mInflater;
	private EditText mLuogo;
	private EditText mMessage;
	private LinearLayout mGallery;
	private ProgressDialog mProgressDialogInvio;
	private IntentIntegrator integrator;
	/**
	 * Scanned QR text, or null when none is held; while it is set, the place field may be left
	 * short.
	 */
	private String mQrUrl;
	/**
	 * Starts true so the first check asks for the permission; a refusal sets it false, which
	 * disables the camera and QR buttons until the activity is created anew, since the flag is not
	 * saved.
	 */
	private boolean cameraPermissionsOK = true;
	private static final int MY_PERMISSIONS_REQUEST_CAMERA = 123;
	/**
	 * The screen that shows the outcome of the report being sent. A screen recreated while the
	 * send runs takes over from the one that started it; null when no send is running.
	 */
	private static SegnalazioneGuastiActivity sInvio;

	/**
	 * File URI given to the camera app as its output target; the camera result carries no path, so
	 * onActivityResult reads this back, and saved state keeps it across recreation.
	 */
	private Uri mCapturedImageURI = null;
	private Uri getCapturedImageURI() {
		return mCapturedImageURI;
	}

	private void setCapturedImageURI(Uri uri) {
		this.mCapturedImageURI = uri;
	}

	/**
	 * Paths of attached images, in the same order as the children of mGallery; being final,
	 * restore clears and refills this same list.
	 */
	private final ArrayList<String> mPhotoPaths = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.segnalazione_guasti_activity);

		setupActionBar();

		// Read before bindViews, which shows the site's description.
		mSedeGuasto = (SedeGuastiPOJO) getIntent().getParcelableExtra("sedeSelezionata");

        checkCameraPermission();

		// mPhotoPaths is still empty here; a saved list is redrawn later, by
		// onRestoreInstanceState.
		bindViews();

		mInflater = getLayoutInflater(); // inflater per aggiungere le view alla scrollable list delle immagini

		// The integrator must exist before the scan button can be tapped.
		createIntentIntegrator();

	}

    private void checkCameraPermission() {
        // Asks once: after a denial (cameraPermissionsOK false) the buttons just stay disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && cameraPermissionsOK
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which updates cameraPermissionsOK
            // and the button states.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    /**
	 * Prepara l'intent integrator per la lettura del QRCODE
	 */
	private void createIntentIntegrator() {
		integrator = new IntentIntegrator(this);
		// The scanner uses CaptureActivityAnyOrientation with orientation unlocked, so it can
		// follow device rotation.
		integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
		integrator.setOrientationLocked(false);
		// Only QR formats are decoded; the result comes back through onActivityResult and is
		// parsed there.
		integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
		integrator.setPrompt(" ");
		integrator.setBeepEnabled(true);
		integrator.setBarcodeImageEnabled(true);
	}

	/**
	 * Imposta la action bar per l'activity
	 */
	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.invia_segnalazione, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// This ID represents the Home or Up button. In the case of this
				// activity, the Up button is shown. Use NavUtils to allow users
				// to navigate up one level in the application structure.
				NavUtils.navigateUpFromSameTask(this);
				return true;
			// The send item of the invia_segnalazione menu starts validation and upload.
			case R.id.action_invia_segnalazione:
				inviaSegnalazione();
				return true;
        }

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Validates the form, copies the attachments and queues the upload; connectionErrorDialogRetry
	 * also calls it.
	 */
	private void inviaSegnalazione() {


		// The place needs 5 or more characters unless a QR link is held; e.g. "Aula" (4
		// characters) passes only with mQrUrl set. Length is counted before trimming, so spaces
		// count.
		if (mLuogo.getText().length() < 5 && mQrUrl == null) {
			mLuogo.setError(getString(R.string.err_luogo_richiesto));
			mLuogo.requestFocus();

		} else if (mMessage.getText().length() < 5) {
			mMessage.setError(getString(R.string.err_messaggio_richiesto));
			mMessage.requestFocus();

		} else {
			// Shown before the photos are compressed, since compression runs on the calling
			// thread.
			showProgressDialog(mProgressDialogInvio);

            // Cache copies to upload, kept apart from mPhotoPaths so the originals are left as
            // they are; they are deleted on a failed copy and in both response callbacks.
            final ArrayList<File> mFile = new ArrayList<>();

            try {
                if (mPhotoPaths != null) {
                    for (String s : mPhotoPaths) {
                        // Each photo is scaled through ViewUtility.resizeBitmap with 1024 and 768
                        // as bounds, then written as JPEG quality 70 into a new ticket*.jpg temp
                        // file in getCacheDir().
                        Bitmap bmp = ViewUtility.resizeBitmap(s,1024,768);
                        File temp = File.createTempFile("ticket", ".jpg", getCacheDir());
                        temp.createNewFile();
                        FileOutputStream fos = new FileOutputStream(temp);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                        fos.close();

                        mFile.add(temp);

                    }
                }

            } catch (IOException e) {
                for (File file : mFile) {
                    file.delete();
                }
                hideProgressDialog(mProgressDialogInvio);
                showErrorDialog();
                return;
            }

            // The ticket path is appended straight to the REST base, with no separator added.
            String ws_ip = Utility.getServer(this).getRest_ip();
            String url = ws_ip + "segnalazioneguasti/ticketOTRS";

            // After the two listeners come the cache files, the site code, the trimmed place, the
            // QR link (possibly null), the trimmed message and this activity.
            MultipartRequest request = new MultipartRequest(url,
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // The enclosing instance may be gone after a rotation, so the dialog
                            // work goes to sInvio, which onRestoreInstanceState points at the new
                            // screen.
                            sInvio.hideProgressDialog(sInvio.mProgressDialogInvio);
                            sInvio.showErrorDialog();

                            if (mFile != null) {
                                for (File file : mFile) {
                                    file.delete();
                                }
                                mFile.clear();
                            }
                            // Cleared so that a later recreation no longer brings back the
                            // progress dialog.
                            sInvio = null;

                        }
                    },
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {

                            sInvio.hideProgressDialog(sInvio.mProgressDialogInvio);

                            Toast.makeText(getApplicationContext(), R.string.msg_segnalazione_inviata,
                                    Toast.LENGTH_LONG).show();

                            if (mFile != null) {
                                for (File file : mFile) {
                                    file.delete();
                                }
                                mFile.clear();
                            }

                            // Navigates up from whichever screen is current, closing the form
                            // after a successful send.
                            sInvio.goBack();
                            sInvio = null;

                        }
                    },
                    mFile,
                    mSedeGuasto.getCodSede(),
                    mLuogo.getText().toString().trim(),
                    mQrUrl,
                    mMessage.getText().toString().trim(),
                    this);

            // Set before queuing, so that the callbacks, which dereference it, find this screen
            // unless a recreation has replaced it.
            sInvio = this;
            WelletorApp.getInstance().addToRequestQueue(request);

		}
	}

	/**
	 * Passes this activity, which implements connectionErrorDialogCancel and
	 * connectionErrorDialogRetry below, with a null request.
	 */
	protected void showErrorDialog() {
		ConnectionErrorDialogFragment.show(this,
					null,
					this,
					getText(R.string.dialog_error_send_ticket_error_message));
	}

	private void bindViews() {

		TextView textSedeSelected = (TextView) findViewById(R.id.textSedeSelected);
		textSedeSelected.setText(mSedeGuasto.getDescSede());

		// Layout che contiene tutte le immagini da allegare
		mGallery = (LinearLayout) findViewById(R.id.linear_images);

		mMessage = ((EditText) findViewById(R.id.et_messaggio));
		// Touching a field clears the error set by inviaSegnalazione; the event is consumed only
		// when performClick reports that a click listener ran.
		mMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((EditText) v).setError(null);
                return v.performClick();
            }
        });

		mLuogo = ((EditText) findViewById(R.id.et_luogo));
		mLuogo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((EditText) v).setError(null);
                return v.performClick();
            }
        });

        Button ib_foto = (Button) findViewById(R.id.btn_foto);
		ib_foto.setTypeface(WelletorApp.getInstance().getAwesomeTypeface());

        Button btn_scan_qr = (Button) findViewById(R.id.btn_scan_qr);
        btn_scan_qr.setTypeface(WelletorApp.getInstance().getAwesomeTypeface());

 		Button btn_gallery = (Button) findViewById(R.id.btn_gallery);
		btn_gallery.setTypeface(WelletorApp.getInstance().getAwesomeTypeface());

        // Sets the QR text and the delete button visibility from mQrUrl, which is null on first
        // creation.
        visualizzaQRAcquired();

        // The enabled state depends on the camera feature and cameraPermissionsOK at this moment;
        // the permission answer updates it later.
        setFotoButtonEnabled();

		ib_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });

		btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchPickPictureIntent();
            }
        });

        btn_scan_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Its result is recognised in onActivityResult by
                // IntentIntegrator.parseActivityResult.
                integrator.initiateScan();
            }
        });

        Button btn_delete_scan_qr = (Button) findViewById(R.id.btn_delete_scan_qr);
        btn_delete_scan_qr.setTypeface(WelletorApp.getInstance().getAwesomeTypeface());

        btn_delete_scan_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the link makes the place field required again at send time.
                mQrUrl = null;
                visualizzaQRAcquired();
            }
        });

        reloadThumbs();

		// Creates the dialog that onSaveInstanceState and the send path read, so it must exist
		// before either runs.
		instantiateProgressDialogInvio();
	}

    /**
     * Looks up both buttons by id each time, so the permission callback can call it too; the null
     * checks cover a layout without them.
     */
    private void setFotoButtonEnabled() {
        Button ib_foto = (Button) findViewById(R.id.btn_foto);
        Button btn_scan_qr = (Button) findViewById(R.id.btn_scan_qr);

        // Only the photo and QR buttons depend on the camera; the gallery button is never disabled
        // here.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && cameraPermissionsOK) {
            if (ib_foto != null) {
                ib_foto.setEnabled(true);
            }

            if (btn_scan_qr != null) {
                btn_scan_qr.setEnabled(true);
            }

        } else {
            if (ib_foto != null) {
                ib_foto.setEnabled(false);
            }

            if (btn_scan_qr != null) {
                btn_scan_qr.setEnabled(false);
            }
        }
    }

    /**
     * Rebuilds the row from scratch so that child i shows mPhotoPaths at i; used at bind time and
     * after a saved list is restored.
     */
    private void reloadThumbs() {
        mGallery.removeAllViews();

        // aggiunge una miniatura per ogni immagine da allegare
        for (int index = 0; index < mPhotoPaths.size(); index++) {
            addNewThumb(index);
        }

    }

    /**
     * Appends one thumbnail for the path at index; the callers in onActivityResult pass the last
     * index right after adding, which keeps list and row aligned.
     */
    private void addNewThumb(int index) {
        String path = mPhotoPaths.get(index);
        final View child = mInflater.inflate(R.layout.segnalazione_guasti_thumb_item, mGallery, false);

        Button btn_delete_img = (Button) child.findViewById(R.id.btn_delete_img);
        btn_delete_img.setTypeface(WelletorApp.getInstance().getAwesomeTypeface());
        btn_delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // posizione attuale della miniatura, che cambia dopo ogni rimozione
                int index = mGallery.indexOfChild(child);
                // indexOfChild gives -1 once the view is no longer in mGallery, e.g. after
                // reloadThumbs has replaced the children.
                if (index >= 0) {
                    // Removing at the same index from both keeps them aligned; e.g. with three
                    // photos, deleting the middle one moves the third from index 2 to 1, which
                    // indexOfChild reports on its next tap.
                    mPhotoPaths.remove(index);
                    mGallery.removeViewAt(index);
                }
            }
        });

        ImageView imageView = ((ImageView) child.findViewById(R.id.thumb_img));
        // The new child has not been laid out yet, so its width and height read 0 and setPic falls
        // back to 300 by 300.
        mGallery.addView(child);
        mGallery.refreshDrawableState();
        setPic(imageView, path);
    }

    /**
     * Does nothing unless some app handles ACTION_IMAGE_CAPTURE or if the target file cannot be
     * created.
     */
    private void dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(getApplication(), R.string.msg_err_take_photo,
                        Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Stored before launch because the camera writes to this URI and returns no path;
                // onActivityResult reads it back.
                Uri fileUri = Uri.fromFile(photoFile);
                setCapturedImageURI(fileUri);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        getCapturedImageURI());

                startActivityForResult(takePictureIntent, IMAGE_CAPTURE);
            }
        }
    }

    /**
     * The result is handled under IMAGE_PICK, where the content URI is turned into a file path.
     */
    private void dispatchPickPictureIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(intent,
                getString(R.string.msg_select_image)), IMAGE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Checked first for every result; parseActivityResult returns null for request codes other
        // than the scanner's, so camera and gallery results fall through to the branches below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, data);

        if (scanResult!=null) {
            // A cancelled scan has null contents and leaves any earlier link as it is.
            if (scanResult.getContents()!=null){

                mQrUrl = scanResult.getContents();
                // A text without the maps address is rejected with a toast, and mQrUrl ends up
                // null.
                if (!mQrUrl.contains(GO_WELLETOR_IT_MAPS)) {
                    mQrUrl = null;
                    Toast.makeText(this, R.string.err_invalid_qrcode, Toast.LENGTH_LONG).show();
                } else {
                    visualizzaQRAcquired();
                }
            }
        } else if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case IMAGE_CAPTURE:

                    // The path comes from the stored output URI; the file is then sent for a media
                    // scan and shown as the last thumbnail.
                    mPhotoPaths.add(getCapturedImageURI().getPath());
                    galleryAddPic(getCapturedImageURI().getPath());
                    addNewThumb(mPhotoPaths.size()-1);

                    break;

                case IMAGE_PICK:

                    // Asks the content provider for the DATA column, the file path of the picked
                    // item.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Uri selectedImage = data.getData();
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    if (cursor == null) {
                        Toast.makeText(this,
                                R.string.err_pick_image,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Only the first row is read, since one pick yields one item.
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String filePath = cursor.getString(columnIndex);
                        cursor.close();

                        // A provider with no local file (a cloud gallery) gives no path to read.
                        if (filePath == null) {
                            Toast.makeText(this, R.string.err_pick_image, Toast.LENGTH_LONG).show();
                        } else {
                            mPhotoPaths.add(filePath);
                            addNewThumb(mPhotoPaths.size() - 1);
                        }
                    }

                    break;
            }

        } else {
            // A cancelled or failed capture leaves the empty file made by createImageFile, so it
            // is deleted.
            if (requestCode == IMAGE_CAPTURE) {
                File f = new File(getCapturedImageURI().getPath());
                f.delete();
            }
        }
    }

    /**
     * The text and the delete button are shown together only while a link is held.
     */
    private void visualizzaQRAcquired() {
        TextView mTextViewQrScanned = (TextView) findViewById(R.id.textViewQrScanned);
        Button btn_delete_scan_qr = (Button) findViewById(R.id.btn_delete_scan_qr);
        mTextViewQrScanned.setText(mQrUrl);

        if (mQrUrl != null ) {
            mTextViewQrScanned.setVisibility(View.VISIBLE);
            btn_delete_scan_qr.setVisibility(View.VISIBLE);

        } else {
            mTextViewQrScanned.setVisibility(View.GONE);
            btn_delete_scan_qr.setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts a media scan so the captured photo shows up in the device gallery.
     */
    private void galleryAddPic(String mCurrentPhotoPath) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Set the correct size of selected picture
     *
     * @param mImageView
     *            the imageview where is displayed the thumbnail
     * @param mCurrentPhotoPath
     *            the path of selected picture
     */
    private void setPic(ImageView mImageView, String mCurrentPhotoPath) {


        // A measured view gets a bitmap sized to it; one with 0 width or height gets 300 by 300.
        if (mImageView != null) {

            int targetW = mImageView.getWidth();
            int targetH = mImageView.getHeight();

            // call the Utils method which takes care of resizing
            if(targetW != 0 && targetH != 0){
                mImageView.setImageBitmap(ViewUtility.resizeBitmap(mCurrentPhotoPath,
                        targetW, targetH));
            } else {
                mImageView.setImageBitmap(ViewUtility.resizeBitmap(mCurrentPhotoPath,
                        300, 300));
            }

        }

    }

    /**
     * Names are FAULT_ plus a yyyyMMdd_HHmmss stamp plus characters createTempFile adds, with a
     * .jpg suffix, under Pictures/welletor/reports; if the folder cannot be made, the IOException
     * stops the camera launch.
     */
    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = "FAULT_" + timeStamp;

        File mstorageDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "/welletor/reports");

        // Create the storage directory if it does not exist
        if (!mstorageDir.exists()) {
            if (!mstorageDir.mkdirs()) {
                throw new IOException("Picture folder not created");
            }
        }

        File image = File.createTempFile(imageFileName, // prefix
                ".jpg", // suffix
                mstorageDir // directory
        );

        return image;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mPhotoPaths != null) {
            outState.putStringArrayList(CAPTURED_PHOTO_PATH_KEY, mPhotoPaths);
        }
        if (mCapturedImageURI != null) {
            outState.putString(CAPTURED_PHOTO_URI_KEY, mCapturedImageURI.toString());
        }

        // The flag is stored only while the progress dialog is up, that is, while a send is
        // running.
        if (mProgressDialogInvio.isShowing()) {
            outState.putBoolean(IS_SENDING_DATA, true);
        }
        if (mQrUrl!= null) {
            outState.putString(SAVED_QR_LINK,mQrUrl);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Restores the camera output URI, since the camera result may reach this new instance
        // after restore.
        if (savedInstanceState.containsKey(CAPTURED_PHOTO_URI_KEY)) {
            setCapturedImageURI(Uri.parse(savedInstanceState.getString(CAPTURED_PHOTO_URI_KEY)));
        }

        if (savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            // Cleared and refilled rather than replaced, because the field is final.
            mPhotoPaths.clear();
            mPhotoPaths.addAll(savedInstanceState.getStringArrayList(CAPTURED_PHOTO_PATH_KEY));
            reloadThumbs();
        }
        if (savedInstanceState.containsKey(IS_SENDING_DATA)) {
            // Takes over only if the old screen's send is still pending, meaning no callback has
            // yet cleared sInvio; otherwise the dialog stays hidden.
            if (savedInstanceState.getBoolean(IS_SENDING_DATA) && sInvio != null) {
                sInvio = this;
                showProgressDialog(mProgressDialogInvio);
            }
        }
        if (savedInstanceState.containsKey(SAVED_QR_LINK)) {
            mQrUrl =  savedInstanceState.getString(SAVED_QR_LINK);
            visualizzaQRAcquired();
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

	/**
	 * Prepara il progress dialog
	 *
	 * @return il progress dialog per l'invio della segnalazione
	 */
	private ProgressDialog instantiateProgressDialogInvio() {
		// Built once and not cancelable, so the user cannot dismiss it mid-upload; the response
		// callbacks hide it.
		if (mProgressDialogInvio == null) {
			mProgressDialogInvio = new ProgressDialog(this);
			mProgressDialogInvio.setTitle(R.string.send_progress_dialog_title);
			mProgressDialogInvio.setMessage(getString(R.string.msg_txt_send_mail));
			mProgressDialogInvio.setIndeterminate(true);
			mProgressDialogInvio.setCancelable(false);
			mProgressDialogInvio.setCanceledOnTouchOutside(false);
		}
		return mProgressDialogInvio;
	}

	private void goBack() {
		NavUtils.navigateUpFromSameTask(this);
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Removes a finished DataDroid request from the inherited mRequestList; the contains check
		// makes a repeated finish harmless.
		if (mRequestList.contains(request)) {
			mRequestList.remove(request);
		}
	}

	@Override
	public void connectionErrorDialogCancel(Request request) {

		// Cancel keeps the form as it is, photos included, for another try.
		hideProgressDialog(mProgressDialogInvio);
	}

	@Override
	public void connectionErrorDialogRetry(Request request) {
		// Retry repeats the whole send, with validation and fresh cache copies.
		inviaSegnalazione();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // A refusal, or an empty result array from an interrupted request, sets the flag
                // false.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    cameraPermissionsOK = true;
                    setFotoButtonEnabled();

                } else {
                    cameraPermissionsOK = false;
                    setFotoButtonEnabled();

                }
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a permission that is missing is asked for again as long as no
        // refusal has been recorded.
        checkCameraPermission();
    }
}
