/*
 * Shows one imprint's average star rating and its reviews inside a collapsible section, and lets
 * the user write, flag, vote on and, as a business owner, answer reviews. The imprint and its rate
 * data arrive through the arguments bundle in newInstance and are unpacked in onCreate.
 * onCreateView uses them to set the header, the average star image and the rows. Each row is built
 * by RateReviewElementListAdapter.getView and added straight into a LinearLayout. The owner reply
 * flow records the row index in mRateElementIndex before starting an activity for result, and
 * onActivityResult uses that index to change the list and rebuild the rows. Flag and vote clicks
 * start the AsyncTask subclasses, which call the review service and update the row or show a
 * dialog on the UI thread.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentImprintReviews extends Fragment 
{
	LinearLayout     		mImprintReviewContainerLayout;
	LinearLayout			mImprintReviewHeaderLayout;
	
	LinearLayout			mImprintReviewLayout;
	ImageView       	    imprintReviewOpenImageView;
	TextView  				imprintReviewTextView;
	LinearLayout			mImprintReviewListLayout;
	
	RelativeLayout			mImprintAverageWriteReviewLayout;
	TextView                imprintAverageIndicatorTextView;
	TextView                imprintReviewIndicatorTextView;
	ImageView 				imprintAverageRateImageView2;
	ImageView           	imprintWriteReviewImageView;
	
	Imprint                 myImprint = null;
	ImprintRateAndReview    myImprintRate = null;
	/**
	 * Index into myImprintRate's element list of the review whose owner reply was last opened; -1
	 * until a row sets it, and onActivityResult acts on it only when it is not negative.
	 */
	int                     mRateElementIndex = -1;
	
	public FragmentImprintReviews()
	{
		
	}
	
   /**
    * Packs both objects into one Bundle: the imprint's bundle is created first and the rate data
    * is written into that same bundle, so onCreate can read both back from getArguments().
    */
   public static FragmentImprintReviews newInstance(Imprint lImprint, ImprintRateAndReview lImprintRate) 
   {
	   FragmentImprintReviews f = new FragmentImprintReviews();
	    // Supply the imprint and its rates as arguments.
	    Bundle args = lImprint.toBundle();
	    lImprintRate.toBundle(args);
	    f.setArguments(args);
	    
	    return f;
   }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // With no arguments both fields stay null, and onCreateView reads myImprint without a
        // check, so this fragment must be created through newInstance.
        if(extras != null)
        {
        	myImprint = Imprint.fromBundle(extras);
        	myImprintRate = ImprintRateAndReview.fromBundle(extras);
        }
    }

    @SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View v = inflater.inflate(R.layout.fragment_imprint_review, container, false);
    	
    	mImprintReviewContainerLayout = (LinearLayout)v.findViewById(R.id.imprint_review_container_layout);
		mImprintReviewHeaderLayout = (LinearLayout)v.findViewById(R.id.imprint_review_header_layout);
		
		mImprintReviewLayout = (LinearLayout)v.findViewById(R.id.imprint_reviews_layout);
		imprintReviewOpenImageView = (ImageView)v.findViewById(R.id.imprintReviewOpenButton);
		imprintReviewTextView = (TextView)v.findViewById(R.id.imprintReviewText);
		mImprintReviewListLayout = (LinearLayout)v.findViewById(R.id.imprint_reviews_List_layout);
		
		imprintReviewTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		
		// The section is made visible just before the check, so the header starts in its expanded
		// look: the close icon and the header drawable rounded only on top, which joins it to the
		// open list.
		mImprintReviewLayout.setVisibility(View.VISIBLE);
	    // refresh the header image for exposing and masking
    	if(mImprintReviewLayout.getVisibility() == View.VISIBLE)
    	{
    		imprintReviewOpenImageView.setImageResource(R.drawable.profile_tab_close);
    		mImprintReviewHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner);
    	}
    	else
    	{
    		imprintReviewOpenImageView.setImageResource(R.drawable.profile_tab_open);
    		mImprintReviewHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner);
    	}
		
		// Toggles the review list between VISIBLE and GONE, swapping the icon and the header
		// corners to match: fully rounded when collapsed, top-rounded when expanded.
		mImprintReviewHeaderLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				if(mImprintReviewLayout.getVisibility() == View.VISIBLE)
				{
					mImprintReviewLayout.setVisibility(View.GONE);
					mImprintReviewHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner);	
					imprintReviewOpenImageView.setImageResource(R.drawable.profile_tab_open);
				}
				else
				{
					mImprintReviewLayout.setVisibility(View.VISIBLE);	
					mImprintReviewHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner);
					imprintReviewOpenImageView.setImageResource(R.drawable.profile_tab_close);
				}
			}
			
		});
		
		mImprintAverageWriteReviewLayout = (RelativeLayout)v.findViewById(R.id.imprint_average_write_review_layout);
		
		imprintAverageIndicatorTextView = (TextView)v.findViewById(R.id.imprint_rate_average_indicator);
		imprintAverageIndicatorTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		
		imprintReviewIndicatorTextView = (TextView)v.findViewById(R.id.imprint_review_indicator);
		imprintReviewIndicatorTextView.setTypeface(MyGlobalApp.mOpenSanstf);
		
		imprintAverageRateImageView2 = (ImageView)v.findViewById(R.id.imprint_rate_indicator);
		imprintWriteReviewImageView = (ImageView)v.findViewById(R.id.imprint_write_reviews);
		
		mImprintAverageWriteReviewLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				try
				{
					// Writing a review is allowed when anonymous reviews are on or the logged-in
					// user has an ID above zero; otherwise the user is asked to log in.
					if(MyGlobalApp.mAllowAnonymousReview == true || MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
					{
						Intent intent = new Intent(getActivity(), WriteAReviewActivity.class);
			    		Bundle b = myImprint.toBundle();
			    	    intent.putExtras(b);
			    	    getActivity().startActivity(intent);
					}
					else
					{
						// The dialog is only built while the host activity is alive, since showing
						// it on a finishing activity can fail.
						if(!getActivity().isFinishing())
						{
							AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
							alertDialog.setMessage("User Account Required");
							alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel",
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which) 
										{
											dialog.dismiss();							
										}  
									}); 
							alertDialog.setButton(Dialog.BUTTON_POSITIVE, "Login",
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which) 
										{
											dialog.dismiss();
										    
											try
							    		   	{
								    		   	Intent intent = new Intent(getActivity(), MainContainerActivity.class);
								    		   	intent.putExtra("DefaultFragmentMode", "Log In");
								    		   	// Request code 7890 marks this login round trip.
								    		   	// onActivityResult checks the same permission again
								    		   	// and, if it now passes, opens the review writer, so
								    		   	// a successful login leads straight to writing.
								    		   	startActivityForResult(intent, 7890);
							    		   	}
							    		   	catch(Exception e)
							    		   	{
							    		   		e.printStackTrace();
							    		   	}
										}  
									});
							alertDialog.show();
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
    	// Pick the star image for the average rating
		double avarageValue = myImprint.getAverageRating();
		// Maps the average rating to a star image in half-star steps, with a margin of 0.1 around
		// each whole star. For example 3.4 falls in [3.1, 3.9) and gives star3_5, 3.95 gives
		// star4, 4.9 or more gives star5, and 0 or below keeps star0.
		int imageResourceID = R.drawable.star0;
		if(avarageValue > 0 && avarageValue < 0.9)
			imageResourceID = R.drawable.star0_5;
		else if(avarageValue >= 0.9 && avarageValue < 1.1)
			imageResourceID = R.drawable.star1;
		else if(avarageValue >= 1.1 && avarageValue < 1.9)
			imageResourceID = R.drawable.star1_5;
		else if(avarageValue >= 1.9 && avarageValue < 2.1)
			imageResourceID = R.drawable.star2;
		else if(avarageValue >= 2.1 && avarageValue < 2.9)
			imageResourceID = R.drawable.star2_5;
		else if(avarageValue >= 2.9 && avarageValue < 3.1)
			imageResourceID = R.drawable.star3;
		else if(avarageValue >= 3.1 && avarageValue < 3.9)
			imageResourceID = R.drawable.star3_5;
		else if(avarageValue >= 3.9 && avarageValue < 4.1)
			imageResourceID = R.drawable.star4;
		else if(avarageValue >= 4.1 && avarageValue < 4.9)
			imageResourceID = R.drawable.star4_5;
		else if(avarageValue >= 4.9)
			imageResourceID = R.drawable.star5;
		
		// matching the bitmap file with the view
		try
		{
			imprintAverageRateImageView2.setImageResource(imageResourceID);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(OutOfMemoryError ome)
		{
			// An OutOfMemoryError while loading the drawable is swallowed after asking for garbage
			// collection, so the view is simply left without a star image.
			System.gc();
		}
		
		// Layout review and rates of imprint elements
		mImprintReviewListLayout.removeAllViews();
        // A total above zero shows the average text and the rows. A null rate object or a zero
        // total shows the "Be the first to review" prompt instead.
        if(myImprintRate != null && myImprintRate.getTotal() > 0)
        {
        	imprintReviewIndicatorTextView.setVisibility(View.GONE);
        	
        	double avarageValue1 = myImprintRate.getAverage();
            // The average line is written only when the imprint itself reports reviews. An average
            // of zero or below prints "--", and otherwise one decimal is used, so 3.456 with 12
            // reviews reads "Average Rating: 3.5 of 5.0 (12 reviews)".
            if(myImprint.getRateReviewCount() > 0)
            {
            	if(avarageValue1 <= 0)
            		imprintAverageIndicatorTextView.setText(String.format("Average Rating: -- of 5.0 (%d reviews)", myImprintRate.getTotal()));
            	else
            		imprintAverageIndicatorTextView.setText(String.format("Average Rating: %.1f of 5.0 (%d reviews)", avarageValue1, myImprintRate.getTotal()));
            }
            
            // Layout rate and review for imprints
			if(myImprintRate.getElementList() != null && myImprintRate.getElementList().size() > 0)
			{
				 // The rows go into a plain LinearLayout instead of an AdapterView. getView is
				 // called once per element with no view to reuse, so every row is inflated and all
				 // of them exist at once.
				 RateReviewElementListAdapter   rrela = new RateReviewElementListAdapter(myImprintRate.getElementList());
				 
				 for(int i=0; i< rrela.getCount();i++)
				 {
					 View thisRateView = rrela.getView(i, null, mImprintReviewListLayout);
					 mImprintReviewListLayout.addView(thisRateView);
				 }
			}
        }
        else
        {
        	imprintReviewIndicatorTextView.setVisibility(View.VISIBLE);
        	
        	imprintAverageIndicatorTextView.setText("Average Rating:");
        	String firstreviewerMsg = String.format(Locale.getDefault(), "Be the first to review %s!", myImprint.getName());
        	imprintReviewIndicatorTextView.setText(firstreviewerMsg);
        }
    	
    	return(v);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Only successful results are handled. Code 8901 comes from the owner reply screen, and
        // its "actionMode" extra chooses delete, top or edit; other codes go to the login branch.
        if (resultCode == Activity.RESULT_OK)
    	{
            if(requestCode == 8901)
            {
            	String functionOption = data.getStringExtra("actionMode");
            	if(functionOption.equalsIgnoreCase("delete"))
            	{
            		// Delete clears the owner response date and text on the stored element and
            		// rebuilds every row, so that review goes back to showing "Reply as owner".
            		if(mRateElementIndex >= 0)
            		{
            			ImprintRateElement aImprintRateElement = myImprintRate.getElementList().get(mRateElementIndex);
            			aImprintRateElement.setOwnerResponseDate(null);
            			aImprintRateElement.setOwnerResponseText(null);
            			
            			mImprintReviewListLayout.removeAllViews();
                        if(myImprintRate.getElementList() != null && myImprintRate.getElementList().size() > 0)
            			{
            				 RateReviewElementListAdapter   rrela = new RateReviewElementListAdapter(myImprintRate.getElementList());
            				 
            				 for(int i=0; i< rrela.getCount();i++)
            				 {
            					 View thisRateView = rrela.getView(i, null, mImprintReviewListLayout);
            					 mImprintReviewListLayout.addView(thisRateView);
            				 }
            			}
            		}
            	}
            	else if(functionOption.equalsIgnoreCase("top"))
            	{
            		// Top needs an index above zero, since index 0 is already first. The element
            		// is removed and put back at 0, which shifts the reviews that were before it
            		// down by one, and the rows are rebuilt in the new order.
            		if(mRateElementIndex > 0)
            		{
            			// Move this review to the first review
            			ImprintRateElement aImprintRateElement = myImprintRate.getElementList().remove(mRateElementIndex);
            			myImprintRate.getElementList().add(0, aImprintRateElement);
            			mImprintReviewListLayout.removeAllViews();
                        if(myImprintRate.getElementList() != null && myImprintRate.getElementList().size() > 0)
            			{
            				 RateReviewElementListAdapter   rrela = new RateReviewElementListAdapter(myImprintRate.getElementList());
            				 
            				 for(int i=0; i< rrela.getCount();i++)
            				 {
            					 View thisRateView = rrela.getView(i, null, mImprintReviewListLayout);
            					 mImprintReviewListLayout.addView(thisRateView);
            				 }
            			}
                        
                        // Inside a ProfileActivity the page is scrolled to the top of the review
                        // list, so the moved review can be seen.
                        if(getActivity() instanceof ProfileActivity)
                        {
                        	((ProfileActivity)getActivity()).moveScrollTopPosition(mImprintReviewListLayout.getTop());
                        }
            		}
            	}
            	else if(functionOption.equalsIgnoreCase("edit"))
            	{
            		// Edit stores the new response text and date from the result extras on the
            		// chosen element and rebuilds the rows, which shows the response block and the
            		// "Edit as owner" label.
            		String newOwnerText = data.getStringExtra("ownerText");
            		String newOwnerDate = data.getStringExtra("ownerdate");
            		
            		if(mRateElementIndex >= 0)
            		{
            			ImprintRateElement aImprintRateElement = myImprintRate.getElementList().get(mRateElementIndex);
            			aImprintRateElement.setOwnerResponseDate(newOwnerDate);
            			aImprintRateElement.setOwnerResponseText(newOwnerText);
            			
            			mImprintReviewListLayout.removeAllViews();
                        if(myImprintRate.getElementList() != null && myImprintRate.getElementList().size() > 0)
            			{
            				 RateReviewElementListAdapter   rrela = new RateReviewElementListAdapter(myImprintRate.getElementList());
            				 
            				 for(int i=0; i< rrela.getCount();i++)
            				 {
            					 View thisRateView = rrela.getView(i, null, mImprintReviewListLayout);
            					 mImprintReviewListLayout.addView(thisRateView);
            				 }
            			}
            		}
            	}
            }
            else
            {
            	try
    	    	{
    	    		// Only the login request code is acted on here, and the permission is checked
    	    		// again because the login may have failed or been cancelled on the other
    	    		// screen.
    	    		if(requestCode == 7890 && (MyGlobalApp.mAllowAnonymousReview == true || MyGlobalApp.mLoginGlobalUser.getUserID() > 0))
    	    		{
    	    			Intent intent = new Intent(getActivity(), WriteAReviewActivity.class);
    	        		Bundle b = myImprint.toBundle();
    	        	    intent.putExtras(b);
                        getActivity().startActivity(intent);
    	    		}
    	    	}
    	    	catch(Exception e)
    	    	{
    	    		e.printStackTrace();
    	    	}
            }
    	}
        
        // The call to super comes last, so this fragment's own handling has already run on every
        // result.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    // Clear the support library's child fragment manager through reflection
    @Override
    public void onDetach()
    {
        // After the normal detach, the support Fragment's private mChildFragmentManager field is
        // set to null through reflection. If the field is missing or cannot be written, the error
        // is rethrown as a RuntimeException.
        super.onDetach();

        try
        {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }
        catch(NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch(IllegalAccessException e)
        {
            throw new RuntimeException(e);
        } 
    }
    
    /**
     * Builds one review row per ImprintRateElement. It keeps a reference to the caller's list
     * instead of copying it, so reordering that list and rebuilding the rows shows the new order.
     */
    class RateReviewElementListAdapter extends BaseAdapter {
    	
    	private final LayoutInflater mInflater;
    	private final ArrayList<ImprintRateElement> mItems;

    	   public RateReviewElementListAdapter(ArrayList<ImprintRateElement> items) 
    	   {
    	      mItems = items;
    	      // The inflater comes from the host activity, so the adapter can only be created
    	      // while the fragment is attached.
    	      mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	   }

    	   @Override
    	   public int getCount() 
    	   {
    	      return mItems == null ? 0 : mItems.size();
    	   }

    	   @Override
    	   public Object getItem(int position) 
    	   {
    	      // getItem and getItemId both return the position itself, because callers index
    	      // mItems directly.
    	      return position;
    	   }

    	   @Override
    	   public long getItemId(int position) 
    	   {
    	      return position;
    	   }
    	   
    	   @SuppressLint("NewApi")
		@Override
    	   public View getView(final int position, View convertView, ViewGroup parent) 
    	   {	   
    		  View v = convertView;
    		  IP_Classes.ViewReviewListHolder holder;
    		  // A new row is inflated and its child views are cached in a holder stored under
    		  // R.id.tag_review. A reused view gets its holder back from that tag.
    		  if(v == null)
    		  {
    			  v = mInflater.inflate(R.layout.rate_review_view_item, null);
    			  
    			  holder = new IP_Classes.ViewReviewListHolder();
    			  holder.userView = (TextView)v.findViewById(R.id.review_user_name);
    			  holder.cityView = (TextView)v.findViewById(R.id.review_city);
    			  holder.dateView = (TextView)v.findViewById(R.id.review_date);
    			  holder.summaryView = (TextView)v.findViewById(R.id.review_summary);
    			  
    			  holder.reviewTextView = (TextView)v.findViewById(R.id.review_text);
    			  holder.rateImageView = (ImageView)v.findViewById(R.id.review_rate_image);
    			  holder.reviewerImageView = (ImageView)v.findViewById(R.id.review_user_image);
    			  
    			  holder.replyOwnerView = (TextView)v.findViewById(R.id.imprint_review_replay_owner);
    			  
    			  holder.ownerResponseContainer = (LinearLayout)v.findViewById(R.id.owner_response_container);
    			  holder.ownerView = (TextView)v.findViewById(R.id.review_owner_indicator);
    			  holder.ownerResponseTitleView = (TextView)v.findViewById(R.id.review_owner_response_indicator);
    			  holder.ownerResponseDateView = (TextView)v.findViewById(R.id.review_owner_response_date);
    			  holder.ownerResponseTextView = (TextView)v.findViewById(R.id.review_owner_response_text);
    			  v.setTag(R.id.tag_review, holder);
    		  }
    		  else
    		  {
    			  holder = (IP_Classes.ViewReviewListHolder)v.getTag(R.id.tag_review);
    		  }
    		  
    		 // An out-of-range position returns the row with nothing bound to it, so a bad index
    		 // never reaches mItems.get.
    		 if(position >= 0 && position < mItems.size())
    		 {
    			 holder.userView.setTypeface(MyGlobalApp.mOpenSansItalictf);
	    		 holder.cityView.setTypeface(MyGlobalApp.mOpenSansItalictf); 
	    		 holder.dateView.setTypeface(MyGlobalApp.mOpenSansItalictf);
				 holder.summaryView.setTypeface(MyGlobalApp.mOpenSansBoldtf);	
	    		 
	    		 holder.reviewTextView.setTypeface(MyGlobalApp.mOpenSanstf);
	    		 holder.replyOwnerView.setTypeface(MyGlobalApp.mOpenSanstf);
	    		 holder.ownerView.setTypeface(MyGlobalApp.mOpenSanstf);
	    		 holder.ownerResponseTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
	    		 holder.ownerResponseDateView.setTypeface(MyGlobalApp.mOpenSanstf);
	    		 holder.ownerResponseTextView.setTypeface(MyGlobalApp.mOpenSanstf);
	    		 
	    		 // Copies the position and element into final locals so the click listeners made
	    		 // below can use them after getView returns.
	    		 final int currentImprintRateIndex = position;
	    		 final ImprintRateElement cImprintRateReview = mItems.get(position);
	    		 // Setup the views for user name, city, date
	    		 String imprintReviewer = cImprintRateReview.getReviewer();
				 // Builds the "name from city on date" line one piece at a time and skips any
				 // piece that is missing. A yyyy-MM-dd submit date is shown as MMM dd, yyyy, and a
				 // date that does not parse is appended exactly as stored.
				 String userCityDate = imprintReviewer;
				 String imprintCity = cImprintRateReview.getCity();
				 if(imprintCity != null && imprintCity.length() > 0)
				 {
					 userCityDate = String.format("%s from %s", userCityDate, imprintCity);
				 }
				 String reviewdte = cImprintRateReview.getSubmitDate();
				 if(reviewdte != null && reviewdte.length() > 0)
				 {
					 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					 SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
					
					 try 
					 {
						 Date rdate = format.parse(reviewdte);
						 reviewdte = formatter.format(rdate);
						 userCityDate = String.format("%s on %s", userCityDate, reviewdte);
					 }
					 catch(Exception e)
					 {
						 userCityDate = String.format("%s on %s", userCityDate, reviewdte);
					 }	
				 }
				 holder.userView.setText(userCityDate);
				 
				 String reviewHeadline = cImprintRateReview.getSummary();
				 // For one specific package name the headline is always blanked, which hides it.
				 if(getActivity().getPackageName().equalsIgnoreCase("com.essentialgay.www"))
					 reviewHeadline = "";
				 // An empty headline gets height 0 instead of GONE, which collapses it while
				 // keeping the view in the layout.
				 ViewGroup.LayoutParams headlinePa = holder.summaryView.getLayoutParams();
				 if(reviewHeadline != null && reviewHeadline.length() > 0)
				 {
					 holder.summaryView.setText(reviewHeadline);
					 headlinePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				 }
				 else
					 headlinePa.height = 0;
				 holder.summaryView.setLayoutParams(headlinePa);
				 
				 
				 // Process the individual elements in rate and review
				 String imprintReviewtext = cImprintRateReview.getText().replaceAll("<[Bb][Rr]>", "\n").replaceAll("&nbsp;", " ").trim();
				 ViewGroup.LayoutParams categoryPa = holder.reviewTextView.getLayoutParams();
				 if(imprintReviewtext != null && imprintReviewtext.length() > 0)
				 {
					 holder.reviewTextView.setText(imprintReviewtext);
					 categoryPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				 }
				 else
					 categoryPa.height = 0;
				 holder.reviewTextView.setLayoutParams(categoryPa);
				 
				 // Pick the star image for this review's rate
				 double avarageValue = cImprintRateReview.getRate();
				 // Uses the same half-star steps as the header, applied to this review's own rate.
				 int imageResourceID = R.drawable.star0;
				 
				 if(avarageValue > 0 && avarageValue < 0.9)
					 imageResourceID = R.drawable.star0_5;
				 else if(avarageValue >= 0.9 && avarageValue < 1.1)
					 imageResourceID = R.drawable.star1;
				 else if(avarageValue >= 1.1 && avarageValue < 1.9)
					 imageResourceID = R.drawable.star1_5;
				 else if(avarageValue >= 1.9 && avarageValue < 2.1)
					 imageResourceID = R.drawable.star2;
				 else if(avarageValue >= 2.1 && avarageValue < 2.9)
					 imageResourceID = R.drawable.star2_5;
				 else if(avarageValue >= 2.9 && avarageValue < 3.1)
					 imageResourceID = R.drawable.star3;
				 else if(avarageValue >= 3.1 && avarageValue < 3.9)
					 imageResourceID = R.drawable.star3_5;
				 else if(avarageValue >= 3.9 && avarageValue < 4.1)
					 imageResourceID = R.drawable.star4;
				 else if(avarageValue >= 4.1 && avarageValue < 4.9)
					 imageResourceID = R.drawable.star4_5;
				 else if(avarageValue >= 4.9)
					 imageResourceID = R.drawable.star5;
				 // matching the bitmap file with the view
				 holder.rateImageView.setImageResource(imageResourceID);
				 
				 // The reviewer picture opens the first non-empty social profile, checked in this
				 // order: Facebook, Twitter, then Google. Only the Facebook case also loads a
				 // profile picture.
				 if(cImprintRateReview.getFacebookUserID() != null && cImprintRateReview.getFacebookUserID().length() > 0)
				 {
					 holder.reviewerImageView.setOnClickListener(new View.OnClickListener() 
					 {
						 @Override
						 public void onClick(View v)
						 {
							 try
						 	 {
								 String facebookUSerUrl = String.format("https://www.facebook.com/%s", cImprintRateReview.getFacebookUserID());
								 
								 Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(facebookUSerUrl));
								 getActivity().startActivity(viewIntent);
						 	 }
						 	 catch(Exception e)
						 	 {
							 }
						 }
					});
					 
					 try
					 {
					 	 DisplayMetrics dm = new DisplayMetrics(); 
		                 // Screen metrics turn the 24dp picture size into pixels; a density of 2.0
		                 // asks BitmapManager for a 48x48 picture. The review_user drawable is
		                 // decoded and passed along as the default bitmap.
		                 getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
						 // Load an image in the background and put it in the Bitmap cache
						 String userProfileImage = String.format("https://graph.facebook.com/%s/picture?type=small", cImprintRateReview.getFacebookUserID());
		                 // Load the image into the Bitmap cache
		                 BitmapManager.INSTANCE.loadBitmap(userProfileImage, holder.reviewerImageView, (int)(24*dm.density), (int)(24*dm.density), false, BitmapFactory.decodeResource(getActivity().getBaseContext().getResources(), R.drawable.review_user));	
					 }
					 catch(Exception e)
					 {
						 e.printStackTrace();
					 }
					 catch(OutOfMemoryError ome)
					 {
						 System.gc();
					 }
				 }
				 else if(cImprintRateReview.getTwitterUserID() != null && cImprintRateReview.getTwitterUserID().length() > 0)
				 {
					 holder.reviewerImageView.setOnClickListener(new View.OnClickListener() {
						 @Override
						 public void onClick(View v)
						 {
							 try
						 	 {
								 String twitterUSerUrl = String.format("twitter.com/intent/user?user_id=%s", cImprintRateReview.getTwitterUserID());

								 Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(twitterUSerUrl));
								 getActivity().startActivity(viewIntent);
						 	 }
						 	 catch(Exception e)
						 	 {
							 }
						 }
					});
				 }
				 else if(cImprintRateReview.getGoogleUserID() != null && cImprintRateReview.getGoogleUserID().length() > 0)
				 {
					 holder.reviewerImageView.setOnClickListener(new View.OnClickListener() {
						 @Override
						 public void onClick(View v)
						 {
							 try
						 	 {
								 String googleUSerUrl = String.format("https://plus.google.com/%s/posts", cImprintRateReview.getGoogleUserID());

								 Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(googleUSerUrl));
								 getActivity().startActivity(viewIntent);
						 	 }
						 	 catch(Exception e)
						 	 {
							 }
						 }
					});
				 }
				 else
					 holder.reviewerImageView.setOnClickListener(null);
				 
				 final TextView rateFlagView = (TextView)v.findViewById(R.id.imprint_review_flag);
				 rateFlagView.setTypeface(MyGlobalApp.mOpenSanstf);
				 // Only a review with state 1 can be flagged. Any other state shows a disabled
				 // "Flagged" label.
				 if(1 == cImprintRateReview.getStateID())
				 {
					 rateFlagView.setText("Flag");
					 rateFlagView.setEnabled(true);
					 rateFlagView.setOnClickListener(new OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	try
				            	{
				            		// Flagging updates the screen before the request is sent: the
				            		// element's state becomes 4, the label is disabled, and the
				            		// element at this index in myImprintRate is set to 4 as well,
				            		// so a rebuild also shows "Flagged". The flag task then sends
				            		// the request, and its dialog reports whether it succeeded.
				            		cImprintRateReview.setStateID(4);
									rateFlagView.setText("Flagged");
									rateFlagView.setEnabled(false);
									myImprintRate.getElementList().get(currentImprintRateIndex).setStateID(4);
				            		
									String reviewURLString = String.format(Locale.US, "%sflag-review.php?pubid=%d&appid=%d&reviewid=%d", "http://api.listings.example/api/wyldreviews/", MyGlobalApp.API_PUB_ID, MyGlobalApp.SEARCH_APP_ID, cImprintRateReview.getReviewID());
			                        new mReviewFlagTask().execute(new String[] { reviewURLString });
				            	}
				            	catch(Exception e)
				            	{
				            		
				            	}
				            }
				        });
				 }
				 else
				 {
					 rateFlagView.setText("Flagged");
				     rateFlagView.setOnClickListener(null);
				     rateFlagView.setEnabled(false);
				 }
				 
	            final TextView rateAgreeView = (TextView)v.findViewById(R.id.imprint_review_agree);
	            rateAgreeView.setTypeface(MyGlobalApp.mOpenSanstf);
	    		// The count comes from the element and is only raised by mReviewAgreeTask after
	    		// the service replies "1", so each tap sends a new request and the count grows
	    		// only by what the service confirms.
	    		rateAgreeView.setText(String.format("(%d) Agree", cImprintRateReview.getThumbUps()));	    		
	            rateAgreeView.setOnClickListener(new OnClickListener() 
	            {
	                    @Override
	                    public void onClick(View v)
	                    {
	                      try
	                      {
	                              // Send the vote to the review service
	                    	String reviewURLString = String.format(Locale.US, "%sthumbs.php?pubid=%d&appid=%d&reviewid=%d&t=thumbsup", "http://api.listings.example/api/wyldreviews/", MyGlobalApp.API_PUB_ID, MyGlobalApp.SEARCH_APP_ID, cImprintRateReview.getReviewID());
	                        // The task holds this row's label and element so it can raise the
	                        // displayed count when the service replies.
	                        new mReviewAgreeTask(rateAgreeView, cImprintRateReview).execute(new String[] { reviewURLString }); 
	                      }
	                      catch (Exception e)
	                      {
	                      }
	                    }   
	            });
	            
				 final TextView rateDisaAgreeView = (TextView)v.findViewById(R.id.imprint_review_disagree);
				 rateDisaAgreeView.setTypeface(MyGlobalApp.mOpenSanstf);
				 // Works like Agree with the thumbs-down count. A confirmed vote also asks the
				 // user whether they want to write their own review.
				 rateDisaAgreeView.setText(String.format("(%d) Disagree", cImprintRateReview.getThumbDowns()));	    		
				 rateDisaAgreeView.setOnClickListener(new OnClickListener() 
				 {	
						@Override
						public void onClick(View v)
						{
							try
							{
								// Send the vote to the review service
								String reviewURLString = String.format(Locale.US, "%sthumbs.php?pubid=%d&appid=%d&reviewid=%d&t=thumbsdown", "http://api.listings.example/api/wyldreviews/", MyGlobalApp.API_PUB_ID, MyGlobalApp.SEARCH_APP_ID, cImprintRateReview.getReviewID());
								new mReviewDisaAgreeTask(rateDisaAgreeView, cImprintRateReview).execute(new String[] { reviewURLString });
							}
							catch (Exception e)
							{
							}
						}   
				});
				
				LinearLayout mOwner_menu_option_container = (LinearLayout)v.findViewById(R.id.owner_menu_option_container);
				
				// A user owns this review's business when the business name, with everything
				// except letters and digits removed, matches one of the logged-in user's imprint
				// names, ignoring case; "A&B Bar" becomes "ABBar". Anonymous users (ID 0 or below)
				// are never owners.
				boolean hasPermissionToBusiness = false;
				String reviewBusinessName = cImprintRateReview.getBusinessName();
				if(reviewBusinessName != null && reviewBusinessName.length() > 0)
				{
					String nomalLizedReviewName = reviewBusinessName.replaceAll("[^a-zA-Z0-9]", "");
					if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
					{
						for(int k=0; k<MyGlobalApp.mLoginGlobalUser.getUserImprintNameList().size(); k++)
						{
							if(nomalLizedReviewName.equalsIgnoreCase(MyGlobalApp.mLoginGlobalUser.getUserImprintNameList().get(k)))
							{
								hasPermissionToBusiness = true;
								break;
							}
						}
					}
				}
				// Owners get the share option and the reply entry. Everyone else has the owner
				// menu and the response block hidden.
				if(hasPermissionToBusiness)
				{
					mOwner_menu_option_container.setVisibility(View.VISIBLE);
					holder.ownerResponseContainer.setVisibility(View.VISIBLE);
					TextView  rateShareView = (TextView)v.findViewById(R.id.imprint_review_share);
					rateShareView.setTypeface(MyGlobalApp.mOpenSanstf);
					rateShareView.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							try
							{
								Intent intent = new Intent(getActivity(), SocialShareActivity.class);
								Bundle b = cImprintRateReview.toBundle();
								intent.putExtras(b);
								getActivity().startActivity(intent);
							}
							catch(Exception e)
							{
								
							}
						}
						
					});
					
					// Any stored response text or date makes the entry read "Edit as owner"
					// instead of "Reply as owner".
					if((cImprintRateReview.getOwnerResponseText() != null && cImprintRateReview.getOwnerResponseText().length() > 0) || (cImprintRateReview.getOwnerResponseDate() != null && cImprintRateReview.getOwnerResponseDate().length() > 0))
					{
						holder.replyOwnerView.setText("Edit as owner");
					}
					else
					{
						holder.replyOwnerView.setText("Reply as owner");
					}
					holder.replyOwnerView.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							try
							{
								// The index is saved before the activity starts because
								// onActivityResult has only the request code and result extras and
								// needs this index to find the element to change.
								mRateElementIndex = currentImprintRateIndex;
								Intent intent = new Intent(getActivity(), OwnerSigninActivity.class);
								Bundle b = cImprintRateReview.toBundle();
						        intent.putExtras(b);
						        FragmentImprintReviews.this.startActivityForResult(intent, 8901);
							}
							catch(Exception e)
							{
								
							}
						}
						
					});
					
					// Responses container
					if((cImprintRateReview.getOwnerResponseText() != null && cImprintRateReview.getOwnerResponseText().length() > 0) || (cImprintRateReview.getOwnerResponseDate() != null && cImprintRateReview.getOwnerResponseDate().length() > 0))
					{
						holder.ownerResponseContainer.setVisibility(View.VISIBLE);
						holder.ownerResponseContainer.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v) 
							{
								try
								{
									mRateElementIndex = currentImprintRateIndex;
									// Editing selection
									Intent intent = new Intent(getActivity(), OwnerSigninActivity.class);
									Bundle b = cImprintRateReview.toBundle();
							        intent.putExtras(b);
							        FragmentImprintReviews.this.startActivityForResult(intent, 8901);
								}
								catch(Exception e)
								{
									
								}
							}
							
						});
						
						String ownerdate = cImprintRateReview.getOwnerResponseDate();
						if(ownerdate != null && ownerdate.length() > 0)
						{
							holder.ownerResponseDateView.setVisibility(View.VISIBLE);
							
							String ownerDateString = String.format("Owner posted this on %s", cImprintRateReview.getOwnerResponseDate());
			                SpannableString ownerdateSpanString = new SpannableString(ownerDateString);  
							// apply different colors to the owner label and the date
							ownerdateSpanString.setSpan(new ForegroundColorSpan(Color.parseColor("#20409a")), 0, 5, 0);
							ownerdateSpanString.setSpan(new ForegroundColorSpan(Color.GRAY), 6, ownerDateString.length(), 0);
							holder.ownerResponseDateView.setText(ownerdateSpanString, TextView.BufferType.SPANNABLE);

							holder.ownerResponseDateView.setFocusable(false);
						}
						else
						{
							holder.ownerResponseDateView.setVisibility(View.GONE);
						}
						
						holder.ownerResponseTextView.setText(cImprintRateReview.getOwnerResponseText());
					}
					else
					{
						holder.ownerResponseContainer.setVisibility(View.GONE);
					}
				}
				else
				{
					mOwner_menu_option_container.setVisibility(View.GONE);
					holder.ownerResponseContainer.setVisibility(View.GONE);
				}
    		 }

    		 return v;
    	   }
    	}
    
    /**
     * Sends a flag request on a worker thread and then tells the user the outcome in a dialog.
     */
    private class mReviewFlagTask extends AsyncTask<String, Void, String> 
    { 
 	   public mReviewFlagTask() 
 	   {
 	   }
 	   
 	  /** The system calls this to perform work in a worker thread and * delivers it the parameters given to AsyncTask.execute() */ 
 	  @Override 
 	  protected String doInBackground(String... urls) 
 	  {
 		  // Any network or read error leaves the result null, which onPostExecute reports as a
 		  // failure.
 		  String s = null;  
		  
 		  try 
 		  {
 			  URL localUrl = new URL(urls[0]); 
 			  URLConnection urlConnection = localUrl.openConnection(); 
			  urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS); 
			  urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			  // Newlines are stripped so a reply of "1" followed by a line break still equals "1".
			  s = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\n", "");
		 } 
		  catch (Exception e) 
		  {}
		  
		  return (s);
 	  } 
 	   
 	  /** The system calls this to perform work in the UI thread and delivers * the result from doInBackground() */ 
 	  @Override 
 	  protected void onPostExecute(String result) 
 	  {
 	      try
 	      {
 	    	 String displayMessage = String.format("Thank you, we rely on %s community members to flag content that they find inappropriate. %s staff will investigate if this review is inappropriate or if it violates our guidelines.", MyGlobalApp.START_SEARCH_LOCATION, MyGlobalApp.START_SEARCH_LOCATION);
 	    	 // Only a reply of exactly "1" counts as success; null or anything else shows the
 	    	 // error message.
 	    	 if(result == null || !result.equals("1"))
 	    	 {
 	    		 displayMessage = "Flag Error. please try it again later.";
 	    	 }
 	    	 // display the dialog message
 			 if(!getActivity().isFinishing())
 			 {
 				 AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
 				 alertDialog.setMessage(displayMessage);
 				 alertDialog.setButton(Dialog.BUTTON_POSITIVE, "OK",
 						 new DialogInterface.OnClickListener()
 				 {
 					 @Override
 					 public void onClick(DialogInterface dialog, int which) 
 					 {
 						 dialog.dismiss();
 					 }  
 				 }); 
 				 alertDialog.show();
 			 }
 	      }
 	      catch(Exception e)
 	      {}
 	  } 
 	}
    
 /**
  * Sends a thumbs-up request and, when the service replies "1", adds one to both the row's label
  * and the element's thumb-up count.
  */
 public class mReviewAgreeTask extends AsyncTask<String, Void, String> 
 { 
	   ImprintRateElement     mImprintRateReview;
	   TextView               mRateAgreeView;
	   
	   public mReviewAgreeTask(TextView rateAgreeView, ImprintRateElement imprintRateReview)
	   {
		   mRateAgreeView = rateAgreeView;
		   mImprintRateReview = imprintRateReview;
	   }
	   
	  /** The system calls this to perform work in a worker thread and * delivers it the parameters given to AsyncTask.execute() */ 
	  @Override 
	  protected String doInBackground(String... urls) 
	  {
		  String s = null;  
		  
		  try 
		  {
			  URL localUrl = new URL(urls[0]); 
			  URLConnection urlConnection = localUrl.openConnection(); 
			  urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS); 
			  urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			  s = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\n", "");
		 } 
		  catch (Exception e) 
		  {}
		  
		  return (s);
	  } 
	   
	  /** The system calls this to perform work in the UI thread and * delivers the result from doInBackground() */ 
	  @Override 
	  protected void onPostExecute(String result) 
	  {
	      try
	      {
	    	// The label is set from the old count plus one before the element is updated, so both
	    	// end up with the same value.
	    	if(result != null && result.equals("1"))
	    	{
	    		mRateAgreeView.setText(String.format("(%d) Agree", mImprintRateReview.getThumbUps() + 1));
	    		mImprintRateReview.setThumbUps(mImprintRateReview.getThumbUps() + 1);
	    	}
	      }
	      catch(Exception e)
	      {}
	  } 
	} 

 /**
  * Sends a thumbs-down request. When the service confirms with "1" it raises the disagree count
  * and then offers to open the review writer for this imprint.
  */
 public class mReviewDisaAgreeTask extends AsyncTask<String, Void, String> 
 { 
	   ImprintRateElement     mImprintRateReview;
	   TextView               mRateDisagreeAgreeView;
	   
	   public mReviewDisaAgreeTask(TextView rateDisagreeView, ImprintRateElement imprintRateReview)
	   {
		   mRateDisagreeAgreeView = rateDisagreeView;
		   mImprintRateReview = imprintRateReview;
	   }
	   
	  /** The system calls this to perform work in a worker thread and * delivers it the parameters given to AsyncTask.execute() */ 
	  @Override 
	  protected String doInBackground(String... urls) 
	  {
		  String s = null;  
		  
		  try 
		  {
			  URL localUrl = new URL(urls[0]); 
			  URLConnection urlConnection = localUrl.openConnection(); 
			  urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS); 
			  urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			  s = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\n", "");
		 } 
		  catch (Exception e) 
		  {}
		  
		  return (s);
	  } 
	   
	  /** The system calls this to perform work in the UI thread and * delivers the result from doInBackground() */ 
	  @Override 
	  protected void onPostExecute(String result) 
	  {
	    	if(result != null && result.equals("1"))
	    	{
	    		try
	    		{
	    			if(result != null && result.equals("1"))
	            	{
	    				mRateDisagreeAgreeView.setText(String.format("(%d) Disagree", (mImprintRateReview.getThumbDowns() + 1)));
	    				mImprintRateReview.setThumbDowns(mImprintRateReview.getThumbDowns() + 1);
	            	}
	    		}
	    		catch(Exception e)
	    		{}
	    		
	    		// The prompt needs the fragment to still be attached and its activity not
	    		// finishing, since getActivity() is used both to build the dialog and to start the
	    		// writer.
	    		if(getActivity() != null && !getActivity().isFinishing())
	    		{
	    			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
	    			alertDialog.setMessage("Do you want to leave your own review ?");
	    			alertDialog.setButton(Dialog.BUTTON_POSITIVE, "OK",
	    					new DialogInterface.OnClickListener()
	    			{
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) 
	    				{
	    					try
	    					{
	    						
	    						Intent intent = new Intent(getActivity(), WriteAReviewActivity.class);
	    			    		Bundle b = myImprint.toBundle();
	    			    	    intent.putExtras(b);
	    			    	    getActivity().startActivity(intent);
	    					}
	    					catch(Exception e)
	    					{
	    						e.printStackTrace();
	    					}
	    					dialog.dismiss();
	    				}  
	    			});
	    			alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel",
	    					new DialogInterface.OnClickListener()
	    			{
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) 
	    				{
	    					dialog.dismiss();							
	    				}  
	    			});       
	    			alertDialog.show();
	    		}
	    	}
	  } 
	} 
}
