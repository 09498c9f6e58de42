/*
 * Shows a form for claiming the business described by an Imprint passed in through the fragment
 * arguments, and prefills it with that business's name and phone. On submit, the three fields are
 * trimmed and checked for emptiness. When all are present, the business's and the claimant's
 * details are URL-encoded into one GET query and handed to an AsyncTask. The task fetches that URL
 * off the main thread through submitReviewData and parses the reply as JSON. Back on the main
 * thread it shows either a retry message or a success dialog whose OK button closes the activity,
 * and myImprint, set in onCreate, is the state the view setup and the submit handler share.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;
import java.util.Locale;

public class FragmentClaimView extends Fragment {
	
	RelativeLayout mRefineMenuLayout;
	LayoutInflater mClaimInflater;
	public Drawable mEditTextDrawablRight;

	private ImageView mBackButton;
	TextView mClaimTitle;
	TextView mClainSuggestions;
	EditText mClaimEmailTxtField;
	EditText mClaimNameField;
	EditText mClaimPhoneField;
	private ImageView mClaimSubmitButton;
	private Imprint myImprint;
	private Handler mClaimDataHandler = new Handler();
	
	/**
	 * Packs the imprint into the argument bundle so that onCreate can rebuild it with
	 * Imprint.fromBundle, including when the system recreates the fragment from its saved
	 * arguments.
	 */
	public static FragmentClaimView newInstance(Imprint lImprint){
		FragmentClaimView f = new FragmentClaimView();
		Bundle args = lImprint.toBundle();
        f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments myImprint stays null, the prefill steps in onCreateView are skipped,
		// and the fields start empty.
		Bundle extras = getArguments();
		if (extras != null) {
			myImprint = Imprint.fromBundle(extras);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.imprint_claim_view,
	            container, false);
		mClaimInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Gives the cross drawable a box from 0,0 to its intrinsic width and height so it can be
		// drawn at its natural size.
		mEditTextDrawablRight =ContextCompat.getDrawable(getActivity(),R.drawable.cross_x);
        mEditTextDrawablRight.setBounds(0, 0,
                mEditTextDrawablRight.getIntrinsicWidth(),
                mEditTextDrawablRight.getIntrinsicHeight());
        
		mRefineMenuLayout = (RelativeLayout) v
				.findViewById(R.id.refineMenuLayout);
		// A missing or empty color setting leaves the background as inflated. A string that
		// Color.parseColor rejects, such as one without a leading '#', throws and is ignored in
		// the same way.
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK == null
				|| MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() <= 0) {

		} else {
			try {
				mRefineMenuLayout.setBackgroundColor(Color
						.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));

			} catch (Exception e) {

			}
		}
		
		// Swallow clicks so they don't reach views underneath
		mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		mBackButton = (ImageView) v.findViewById(R.id.claimbackbutton);
		mClaimSubmitButton = (ImageView) v.findViewById(R.id.imprint_claim_submit);
        mClaimTitle = (TextView) v.findViewById(R.id.imprint_claim_Title);
        mClainSuggestions = (TextView) v.findViewById(R.id.imprint_claim_suggestion);
        
        mClaimTitle.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        mClainSuggestions.setTypeface(MyGlobalApp.mOpenSanstf);
        
        
        mClaimEmailTxtField = (EditText) v.findViewById(R.id.claim_email_textfield);
        mClaimNameField = (EditText) v.findViewById(R.id.claim_name_textfield);
        mClaimPhoneField = (EditText) v.findViewById(R.id.claim_phone_textfield);
        
        // Focusing a field selects all its text, so typing replaces the prefilled value instead of
        // appending to it.
        mClaimEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if (hasFocus) {
	    			mClaimEmailTxtField.selectAll();
	    	    }
		    }
		}); 
        
        mClaimNameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if (hasFocus) {
	    			mClaimNameField.selectAll();
	    	    }
		    }
		}); 
        // The name and phone fields start with the business's own values, while the email field
        // starts empty.
        if (myImprint != null) {
        	mClaimNameField.setText(myImprint.getName());
        }
        
        mClaimPhoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if (hasFocus) {
		    		mClaimPhoneField.selectAll();
	    	    }
		    }
		}); 
        if (myImprint != null) {
        	mClaimPhoneField.setText(myImprint.getPhone());
        }
        
        
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back closes the whole host activity rather than popping this fragment.
				getActivity().finish();
			}
		});
		
		mClaimSubmitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Because of trimming, a field holding only spaces counts as empty below.
				String claimname = mClaimNameField.getText().toString().trim();
				String claimemail = mClaimEmailTxtField.getText().toString().trim();
				String claimphone = mClaimPhoneField.getText().toString().trim();
				
				Boolean isNameEmpty = false;
				Boolean isEmailEmpty = false;
				Boolean isPhoneEmpty = false;
				if (claimname == null || claimname.length() == 0) {
					isNameEmpty = true;
				}
				
				if (claimemail == null || claimemail.length() == 0) {
					isEmailEmpty = true;
				}
				
				if (claimphone == null || claimphone.length() == 0) {
					isPhoneEmpty = true;
				}
				
				// The request goes out only when all three fields are non-empty. Otherwise a
				// dialog is shown, and only while the activity is not finishing, because showing a
				// dialog on a finishing activity can fail with a window token error.
				if (isNameEmpty ==true || isEmailEmpty==true || isPhoneEmpty==true) {
					//Empty
					if(!getActivity().isFinishing())
	    			{
	    	    			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
	    					alertDialog.setMessage("Name, Email or phone is empty");
	    					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
	    	    			public void onClick(DialogInterface dialog, int which) {
	    	    				dialog.dismiss();
	    	    				}});
	    					alertDialog.show();
	     			}
				} else {
					try {
							// A null business phone is sent as an empty value, so the query still
							// carries the businessphone parameter.
							String imprintPhone = myImprint.getPhone();
							if (imprintPhone == null)
								imprintPhone = "";
						
							// URLEncoder encodes spaces as '+', and replaceAll turns each into
							// %20, so "Joe Smith" becomes Joe%20Smith. A literal plus in the input
							// is already encoded as %2B and is unaffected. pubid is formatted with
							// %d, so PUB_ID must be an integral type, and Locale.US keeps its
							// digits ASCII.
							String claimURLString = String.format(Locale.US, "%s?app=1&businessname=%s&businessphone=%s&name=%s&phone=%s&email=%s&pubid=%d",
									"https://claims.example/ywproof/claim.php",
									URLEncoder.encode(myImprint.getName(),MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
									URLEncoder.encode(imprintPhone,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
									URLEncoder.encode(claimname,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
									URLEncoder.encode(claimphone,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
									URLEncoder.encode(claimemail,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
									MyGlobalApp.PUB_ID);
							// An AsyncTask instance runs only once, so each tap makes a new task,
							// and repeated taps send repeated requests.
							mImprintClaimSubmitTask task = new mImprintClaimSubmitTask();
							task.execute(new String[] { claimURLString });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		
        return v;
    }

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support library's private mChildFragmentManager on this fragment to null by
			// reflection, so a later attach starts without the old child manager. If the support
			// library in use has no such field, the lookup throws and is rethrown as a
			// RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
	
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Opens the URL with the shared connect and read timeouts, reads the body as UTF-8 and parses
	 * it as a JSON object. Any failure, whether a timeout, an HTTP error status or a body that is
	 * not a JSON object, is swallowed and gives null, which onPostExecute reports as a failed
	 * claim. The call blocks, so it runs only off the main thread, as the task below does.
	 */
	public JSONObject submitReviewData(String urlString) {

		URL url = null;
		URLConnection urlConnection = null;
		JSONObject object = null;
		String result = "";
		try {
			url = new URL(urlString);
			urlConnection = url.openConnection();
			
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			result = IP_Methods.convertStreamToString(
					urlConnection.getInputStream(), "UTF-8");
			object = new JSONObject(result);
			
		} catch (Exception e) {
		}
		return object;
	}
	
	/**
	 * Carries one URL string from the submit handler to submitReviewData on a background thread,
	 * then reports the parsed result on the main thread.
	 */
	private class mImprintClaimSubmitTask extends
	AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... urls)
		{
			// Only the first URL is read, and execute is always given exactly one.
			return submitReviewData(urls[0]);
		}

		@Override
		protected void onPostExecute(final JSONObject result) {
			// The success dialog is shown only when a JSON object came back; otherwise an error
			// message is shown and the screen stays open. The catch also covers the fragment being
			// detached, when getActivity() is null.
			try {
				if(getActivity().isFinishing()!=true)
				{
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					if (result == null) {
						alertDialog.setMessage("Claim could not be submitted. Please try again.");
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}});
						alertDialog.show();
						return;
					}
					alertDialog.setTitle("Claim Success");
					alertDialog.setMessage("Thanks! You'll be contacted soon to complete the verification process.");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Only the success path closes the activity, and only after the user taps OK.
					getActivity().finish();
				}});
				alertDialog.show();
				}				
			} catch (Exception e) {

			}
			
		}
	}

}
