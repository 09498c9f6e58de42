/*
 * Shows one imprint's deals as a collapsible block of rows under a tappable header. newInstance
 * packs the imprint and its deal list into the fragment arguments, and onCreate unpacks them into
 * myImprint and myImprintCoupons. onCreateView then uses the inner adapter only to build one row
 * per deal, adding each row directly to a LinearLayout. Tapping a row logs the click and opens an
 * in-app web view, an external viewer or the redeem screen. Tapping a row's save icon rewrites the
 * shared favorites list held in MyGlobalApp and persists it.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FragmentImprintDeals extends Fragment {
	/**
	 * Stays null when the fragment has no arguments; the row click handler dereferences it inside
	 * its try block.
	 */
	Imprint myImprint = null;
	/**
	 * Stays null without arguments; onCreateView hides the whole section when this is null or
	 * empty.
	 */
	ArrayList<ImprintADDeal> myImprintCoupons;
	ImageView imprintDealOpenImageView;
	TextView imprintDealTextView;
	LinearLayout mImprintDealContainerLayout, mImprintDealHeaderLayout, mImprintDealLayout;
	
	/**
	 * The arguments set here survive fragment recreation, and onCreate reads back the same
	 * "imprintDealCouponList" key written below.
	 */
	public static FragmentImprintDeals newInstance(Imprint lImprint, ArrayList<ImprintADDeal> lImprintCoupons) {
		FragmentImprintDeals f = new FragmentImprintDeals();
	
		// Supply the imprint and its coupons as arguments.
		Bundle args = lImprint.toBundle();
		// The imprint's own bundle doubles as the argument bundle, so this key must not collide
		// with any key Imprint.toBundle writes.
		args.putParcelableArrayList("imprintDealCouponList", lImprintCoupons);
		f.setArguments(args);
	
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		Bundle extras = getArguments();
		if ( extras != null ) {
			myImprint = Imprint.fromBundle(extras);
			
			myImprintCoupons = extras.getParcelableArrayList("imprintDealCouponList");
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    // A fresh view is inflated on every call, so the header state and rows below are rebuilt
	    // each time rather than restored.
	    View v = inflater.inflate(R.layout.fragment_imprint_deal, container, false);
	    
	    mImprintDealContainerLayout = (LinearLayout) v.findViewById(R.id.imprint_deal_container_layout);
	    mImprintDealHeaderLayout = (LinearLayout) v.findViewById(R.id.imprint_deal_header_layout);
	    mImprintDealLayout = (LinearLayout) v.findViewById(R.id.imprint_deal_layout);

	    imprintDealOpenImageView = (ImageView) v.findViewById(R.id.imprintDealOpenButton);
		imprintDealTextView = (TextView) v.findViewById(R.id.imprintDealText);
	    imprintDealTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);	    
	    
	    // Because the rows are forced visible just before this check, the first branch always
	    // runs: close icon and top-rounded header.
	    mImprintDealLayout.setVisibility(View.VISIBLE);

	    if ( mImprintDealLayout.getVisibility() == View.VISIBLE ) {
	    	imprintDealOpenImageView.setImageResource(R.drawable.profile_tab_close);
	    	mImprintDealHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner);
		} else {
	    	imprintDealOpenImageView.setImageResource(R.drawable.profile_tab_open);
	    	mImprintDealHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner);
		}
		
		// Each tap flips the rows between VISIBLE and GONE and swaps the icon and header
		// background so they stay in step with that state.
		mImprintDealHeaderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle coupon layout
			    if ( mImprintDealLayout.getVisibility() == View.VISIBLE ) {
			    	mImprintDealLayout.setVisibility(View.GONE);
			    	mImprintDealHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner);
			    	imprintDealOpenImageView.setImageResource(R.drawable.profile_tab_open);
				} else {
			    	mImprintDealLayout.setVisibility(View.VISIBLE);
			    	mImprintDealHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner);
			    	imprintDealOpenImageView.setImageResource(R.drawable.profile_tab_close);
				}
			}
		});
	    
	    // Clears any children from the inflated layout so that only the rows generated below
	    // appear in it.
	    mImprintDealLayout.removeAllViews();
	    
	    if ( myImprintCoupons != null && myImprintCoupons.size() > 0 ) {
		    mImprintDealContainerLayout.setVisibility(View.VISIBLE);
		    
            // The adapter serves only as a row factory: getView is called once per position with
            // no recycled view, so each deal gets its own inflated row and holder.
            CouponSearchListAdapter csla = new CouponSearchListAdapter(myImprintCoupons);
            for (int i=0;i<csla.getCount();i++)
            {
            	View thisCouponView = csla.getView(i, null, mImprintDealLayout);
            	// Final copy of the loop index for the listener; rows are added in adapter order,
            	// so this index selects the same deal the row displays.
            	final int indexOFElement = i;
            	thisCouponView.setOnClickListener(new View.OnClickListener() {
					
					 public void onClick(View v) {
						 try {
							 // Any exception from here on, including one thrown while logging, is
							 // caught and printed below, so a failed log call also skips the
							 // navigation.
							 ImprintADDeal bImprintCoupon = myImprintCoupons.get(indexOFElement);
							 
							// Log the deal click
					     LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,	myImprint.getSectionID(), 
					    			   7, 
	    								"191", 
	    								Integer.toString(myImprint.getImprintID()), 
	    								bImprintCoupon.getName());
							 
							 // The web path needs the action "Go to URL" (any case) plus a
							 // non-empty weblink; a "Go to URL" deal with no link falls through to
							 // the redeem screen.
							 if ( bImprintCoupon.getAction().equalsIgnoreCase("Go to URL") && bImprintCoupon.getWeblink() != null && bImprintCoupon.getWeblink().length() > 0 ) {
								 if ( MyGlobalApp.SETTING_SHOW_BANNER_WEBLINK_IN_FRAME ) {
				        	   		// Subtitle fallback order is name, then headline, then the
				        	   		// link itself, each used only when non-null and non-empty; a
				        	   		// deal with an empty name and headline "Half off" gets "Half
				        	   		// off".
				        	   		String webBannerSubTitle = bImprintCoupon.getName();
				        	   		if ( webBannerSubTitle == null || webBannerSubTitle.length() == 0 )
				        	   			webBannerSubTitle = bImprintCoupon.getHeadline();
				        	   		if ( webBannerSubTitle == null || webBannerSubTitle.length() == 0 )
				        	   			webBannerSubTitle = bImprintCoupon.getWeblink();
				        	   		ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", webBannerSubTitle, 0, "profile_web", "profile_option_bg", bImprintCoupon.getWeblink());
				        	   		// Link to the website
									Intent intent = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
									Bundle bbi = bImprintAccessory.toBundle();
									// An explicit null is stored under "WebFileURLList" alongside
									// the accessory's own bundle entries.
									bbi.putStringArrayList("WebFileURLList", null);
									intent.putExtras(bbi);
									getActivity().startActivity(intent);
								 } else {
									 // Without the in-frame setting, the link is handed to
									 // whatever app handles ACTION_VIEW for that URI.
									 Intent viewIntent = new Intent("android.intent.action.VIEW", 
					                   Uri.parse(bImprintCoupon.getWeblink()));
									 getActivity().startActivity(viewIntent);
								 }
							 } else {
								 // Every deal that does not qualify for the web path opens the
								 // redeem screen with the deal's full bundle.
								 Intent intent = new Intent(getActivity(), DealRedeemActivity.class);
								 Bundle b = bImprintCoupon.toBundle();
								 intent.putExtras(b);
								 getActivity().startActivity(intent);
							 }
						 } catch (Exception e) {
				        	  	e.printStackTrace();
				         }
					} 
					
				});
            	mImprintDealLayout.addView(thisCouponView);
            }
	    } else {
		    // With no deals, the whole container, header included, is hidden.
		    mImprintDealContainerLayout.setVisibility(View.GONE);
	    }
	    
	    return v;
}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDetach() {
	    super.onDetach();
	
	    try {
	        // After the normal detach, the support Fragment's private mChildFragmentManager is set
	        // to null by reflection; if that field does not exist, the checked exception is
	        // rethrown unchecked and detaching crashes.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);
	
	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
	
	class CouponSearchListAdapter extends BaseAdapter {
        private final ArrayList<ImprintADDeal> mItems;
        private final LayoutInflater mInflater;
        public CouponSearchListAdapter(ArrayList<ImprintADDeal> items)
        {
            mItems = items;
            // The inflater comes from the host activity, so the adapter can only be constructed
            // while the fragment is attached.
            mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        /* (non-Javadoc)
         * @see android.widget.ListAdapter#getCount()
         */
        @Override
        public int getCount()
        {
            // A null list counts as empty, so the row loop in onCreateView simply does not run.
            return mItems == null ? 0 : mItems.size();
        }
        /* (non-Javadoc)
         * @see android.widget.ListAdapter#getItem(int)
         */
        @Override
        public Object getItem(int position)
        {
            // Returns the boxed position rather than the deal; callers needing the deal must index
            // mItems themselves.
            return position;
        }
        /* (non-Javadoc)
         * @see android.widget.ListAdapter#getItemId(int)
         */
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        /* (non-Javadoc)
         * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            IP_Classes.ViewCouponListHolder holder;           
            if(v == null)
            {
                // Inflated with no parent, so the row root's layout_ attributes are not applied;
                // addView later gives it default LinearLayout parameters.
                v = mInflater.inflate(R.layout.deal_list_row, null);
                // let's cache these for quick access without having to always run findViewById
                holder = new IP_Classes.ViewCouponListHolder();
                holder.titleView = (TextView)v.findViewById(R.id.imprint_Title_TextView);
                holder.headlineView = (TextView)v.findViewById(R.id.coupon_headline);
                holder.descriptionView = (TextView)v.findViewById(R.id.coupon_description);
                holder.expirationDateView = (TextView)v.findViewById(R.id.coupon_expirationdate);
                holder.imprintDistanceView = (TextView)v.findViewById(R.id.imprint_Distance_TextView);
                holder.categoryView = (TextView)v.findViewById(R.id.imprint_category);
                holder.couponView = (ImageView)v.findViewById(R.id.imprint_coupon);
                holder.saveButton = (ImageView)v.findViewById(R.id.imprint_coupon_save);
                
                // The holder is stored under tag_coupon so a view passed back as convertView can
                // reuse its looked-up child views.
                v.setTag(R.id.tag_coupon, holder);
            }
            else
                holder = (IP_Classes.ViewCouponListHolder)v.getTag(R.id.tag_coupon);
            
            // For an out-of-range position the inflated row is returned unfilled.
            if(position >= 0 && position < mItems.size())
            {
                final ImprintADDeal cImprintCoupon = mItems.get(position);
	            //Set typeface for custom font
                holder.headlineView.setTypeface(MyGlobalApp.mOpenSanstf);
                String couponHeadline = cImprintCoupon.getHeadline();
				// An empty headline is hidden by zero height instead of GONE, and its old text is
				// not cleared, which only matters when a view is reused.
				ViewGroup.LayoutParams headlinePa = holder.headlineView.getLayoutParams();
                if(couponHeadline != null && couponHeadline.length() > 0){
                	holder.headlineView.setText(couponHeadline);
					headlinePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
					headlinePa.height = 0;
                }
				holder.headlineView.setLayoutParams(headlinePa);
				
	            //Set typeface for custom font
                holder.descriptionView.setTypeface(MyGlobalApp.mOpenSanstf);
                String couponDescription = cImprintCoupon.getDescription();
                if(couponDescription != null && couponDescription.length() > 0){
                	holder.descriptionView.setText(couponDescription);
                	holder.descriptionView.setVisibility(View.VISIBLE);
                	holder.descriptionView.requestLayout();
                }else{
                	holder.descriptionView.setVisibility(View.GONE);
                }
               
	            //Set the small font
                holder.expirationDateView.setTypeface(MyGlobalApp.mOpenSansItalictf);
                String couponExpirationdate = cImprintCoupon.getExpireDate();
            	// A yyyy-MM-dd value becomes "Expires" followed by the short month name, two-digit
            	// day and year, with the month name following the default locale.
            	if(couponExpirationdate != null && couponExpirationdate.length() > 0)
            	{
            		try
                    {
                         SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                         SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");         
                         // An unparseable string throws here, so it is shown exactly as stored,
                         // without the "Expires" prefix.
                         Date rdate = format.parse(couponExpirationdate);
                         couponExpirationdate = String.format("Expires %s", formatter.format(rdate));
                    } catch (Exception e) { 
                              // If format is not right, then just use the original
                         e.printStackTrace();
                    }
                	holder.expirationDateView.setText(couponExpirationdate);
                	holder.expirationDateView.setVisibility(View.VISIBLE);
            	}else{
            		holder.expirationDateView.setVisibility(View.GONE);
            	}

               // Set typeface for custom font
                holder.titleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
               
                if(cImprintCoupon.getName() != null && cImprintCoupon.getName().length() > 0)
                {
               	 	holder.titleView.setVisibility(View.VISIBLE);
               	 	holder.titleView.setText(cImprintCoupon.getName());
                }
                else
                	holder.titleView.setVisibility(View.GONE);
                
                // imprint category
                String imprintcategory = cImprintCoupon.getHeading();
              //Set typeface for custom font
                holder.categoryView.setTypeface(MyGlobalApp.mOpenSanstf);
                // Like the headline, an empty category collapses to zero height rather than going
                // GONE.
                ViewGroup.LayoutParams categoryPa = holder.categoryView.getLayoutParams();
                if(imprintcategory != null && imprintcategory.length() > 0){
                	holder.categoryView.setText(imprintcategory);
  					categoryPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
					categoryPa.height = 0;

                }
				holder.categoryView.setLayoutParams(categoryPa);
                                
                // Display distance if it is >= 0
                holder.imprintDistanceView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                double imprintDistance = cImprintCoupon.getDistance();
                // A negative distance hides the label; values of at least 5000 in mile mode or
                // 8046.72 in km mode show a fixed capped label instead of a number.
                if ( imprintDistance >= 0 ) {
                    String distanceDisplay = "8046+ km"; 
                    if ( MyGlobalApp.mShowDistanceMile ) {
                    	distanceDisplay = "5000+ mi";
                        // Adding 0.005 before %.2f makes the result round up to the next
                        // hundredth: 1.234 becomes 1.239 and prints as "1.24".
                        if ( imprintDistance < 5000 )
                        	distanceDisplay = String.format("%.2f mi", imprintDistance + 0.005);
                    } else {
                        if ( imprintDistance < 8046.72 )
                        	distanceDisplay = String.format("%.2f km", imprintDistance + 0.005);
                    }
                	holder.imprintDistanceView.setText(distanceDisplay);
                 	holder.imprintDistanceView.setVisibility(View.VISIBLE);
                } else {
                 	holder.imprintDistanceView.setVisibility(View.GONE);
                }                 
                
                holder.saveButton.setVisibility(View.VISIBLE);              
				// Each tap replaces this deal's favorite for the current user with a fresh
				// snapshot; it reads mLoginGlobalUser without a null check and has no try block.
				holder.saveButton.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						// Lets make sure to remove coupon from the list if the coupon is in the list already
						for (int i=MyGlobalApp.mFavoriteImprintCouponList.size()-1;i>=0;i--) {
				    		FavoriteImprintCoupon fCoupon = MyGlobalApp.mFavoriteImprintCouponList.get(i);
				    		// Check if saved coupon is the same as current coupon
				    		if ( fCoupon.getCouponID() == cImprintCoupon.getCouponID() && fCoupon.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID() )    			
				    			MyGlobalApp.mFavoriteImprintCouponList.remove(i);
						}
					
						// Three of the favorite's fields are passed as the fixed values 0, 0 and
						// "" rather than taken from the deal.
						FavoriteImprintCoupon favoriteCoupon = new FavoriteImprintCoupon( 
							cImprintCoupon.getName(), cImprintCoupon.getHeading(), cImprintCoupon.getPhone(), 
							cImprintCoupon.getStreet(), cImprintCoupon.getCityState(), cImprintCoupon.getGeoLocation(), 
							cImprintCoupon.getCouponID(), cImprintCoupon.getCoupontypeID(), cImprintCoupon.getHeadline(), cImprintCoupon.getDescription(), 
							cImprintCoupon.getStartDate(), cImprintCoupon.getExpireDate(), 
							0, 0, "", cImprintCoupon.getCouponType(), 
							cImprintCoupon.isHasQR(), cImprintCoupon.getSearchcity(), cImprintCoupon.getLastmodified(), 
							cImprintCoupon.isSponsored(), cImprintCoupon.getDistance(), cImprintCoupon.getSubLevel(), 
							cImprintCoupon.isLoginRequired(), cImprintCoupon.getRedeemedLevel(),
							MyGlobalApp.mLoginGlobalUser.getUserID() 
				        );
						
						// Put it at the front of the favorites list and save the list
						MyGlobalApp.mFavoriteImprintCouponList.add(0, favoriteCoupon);
						// The whole list is saved on every tap, with the new entry at index 0
						// ahead of all older favorites.
						MyGlobalApp.saveFavoriteCouponList(MyGlobalApp.mFavoriteImprintCouponList);
												
						// The confirmation dialog is skipped while the activity is finishing, but
						// the save above has already happened.
						if (getActivity().isFinishing() == false ) {
							AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		        			alertDialog.setMessage("Saved successfully!");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								    dialog.dismiss();
								}
							});
							alertDialog.show();
						}
				    	
					}
				});
             }
            
            return v;
        }  
    }
}
