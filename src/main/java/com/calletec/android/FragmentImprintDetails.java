/*
 * Shows the details of one Imprint as a collapsible panel. A header row toggles a description
 * container, which onCreateView fills with views built from the imprint's categories, its "key:
 * value" profile entries, and its PDF, flyer and photo banners. The imprint travels as fragment
 * arguments: newInstance stores it with toBundle and onCreate rebuilds it with fromBundle, so
 * myImprint must be set before onCreateView runs. Links, email addresses, banners and social slots
 * open ImprintWebsiteViewActivity or an email chooser, and each tap is reported through
 * LogEvent.log with the imprint's section and imprint IDs.
 */
package com.calletec.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Support-library fragment whose view fields below are only assigned once onCreateView has run;
 * before that they are null and must not be touched.
 */
public class FragmentImprintDetails extends Fragment {
	
	LinearLayout mImprintdetailContainerLayout;
	/**
	 * Clickable header row; its background and the arrow icon always change together with the
	 * description's visibility, and it is hidden along with the description when no view was
	 * generated.
	 */
	LinearLayout mImprintdetailHeaderLayout;
	/**
	 * Receives every generated child view, in this order: category block, profile entries, then
	 * banners; its child count at the end decides whether the whole section is shown.
	 */
	LinearLayout mImprintDescriptionLayout;
    ImageView imprintDetailOpenImageView;
    TextView imprintDetailTextView;

	/**
	 * Filled from the fragment arguments in onCreate; onCreateView dereferences it without a null
	 * check, so the fragment has to be created with arguments, as newInstance does.
	 */
	Imprint myImprint = null;

    /**
     * Packs the imprint into the arguments Bundle, which the framework keeps when it recreates the
     * fragment, so onCreate can rebuild the same imprint after a restart.
     */
    public static FragmentImprintDetails newInstance(Imprint lImprint) {
    	FragmentImprintDetails f = new FragmentImprintDetails();

        Bundle args = lImprint.toBundle();
        f.setArguments(args);

        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the fragment was created without arguments, myImprint stays null.
        Bundle extras = getArguments();
    	if (extras != null)
    		myImprint = Imprint.fromBundle(extras);    		
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    
    /**
     * After the normal detach, sets the private mChildFragmentManager field of the support
     * Fragment class to null by reflection, so this instance holds no child manager from its
     * previous attachment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // getDeclaredField searches only the Fragment class itself, so the field name must match
        // that class exactly; if it is absent or cannot be written, the checked exception is
        // rethrown unchecked and the detach fails.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }
        catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_imprint_detail, container, false);

        mImprintdetailContainerLayout = (LinearLayout) v.findViewById(R.id.imprint_details_container_layout);
        mImprintdetailHeaderLayout = (LinearLayout) v.findViewById(R.id.imprint_details_header_layout);
        mImprintDescriptionLayout = (LinearLayout) v.findViewById(R.id.imprint_description_layout);
        // Forced visible so the panel always starts expanded; the check just below therefore picks
        // the close arrow and the top-rounded header background.
        mImprintDescriptionLayout.setVisibility(View.VISIBLE);

        imprintDetailOpenImageView = (ImageView) v.findViewById(R.id.imprintDetailsOpenButton);
        imprintDetailTextView = (TextView) v.findViewById(R.id.imprintDetailsText);
        // The header title uses the bold typeface held app-wide in MyGlobalApp.
        imprintDetailTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        
        if (mImprintDescriptionLayout.getVisibility() == View.VISIBLE) {
            imprintDetailOpenImageView.setImageResource(R.drawable.profile_tab_close);
            mImprintdetailHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner);
        } else {
            imprintDetailOpenImageView.setImageResource(R.drawable.profile_tab_open);
            mImprintdetailHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner);
        }
        // Each tap flips the description between VISIBLE and GONE and swaps the header background
        // and arrow icon to match, using the same pairings as the initial setup above.
        mImprintdetailHeaderLayout
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mImprintDescriptionLayout.getVisibility() == View.VISIBLE) {
                            mImprintDescriptionLayout.setVisibility(View.GONE);
                            mImprintdetailHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner);
                            imprintDetailOpenImageView.setImageResource(R.drawable.profile_tab_open);
                        } else {
                            mImprintDescriptionLayout.setVisibility(View.VISIBLE);
                            mImprintdetailHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner);
                            imprintDetailOpenImageView.setImageResource(R.drawable.profile_tab_close);
                        }
                    }
                });

        // Target width for banner images: the shorter screen side in pixels minus 44dp of side
        // margins. On a 1080x1920 screen at density 3.0 that is 1080 - 44 * 3 = 948 pixels, and
        // the result is the same in either orientation.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int imagePortraitWidth = dm.widthPixels;
        if (dm.widthPixels > dm.heightPixels)
            imagePortraitWidth = dm.heightPixels;
        int destWidth = (int)(imagePortraitWidth-(22+22)*dm.density);

        ArrayList<String> headerCategoryList = myImprint.getCategoryList();
        boolean hasCategory = false;
        
        myImprint.getDescription();
    	
        // Removes any children that came with the layout resource, so the final child count
        // reflects only views generated here.
        mImprintDescriptionLayout.removeAllViews();
                        
        // Category names shorter than two characters are skipped and the rest are joined with " |
        // " in list order; ["Food", "A", "Bar"] yields "Food | Bar". The heading and text are
        // added only when at least one name qualified.
        if (headerCategoryList != null && headerCategoryList.size() > 0) {
            String headerName = "";
            for (int k = 0; k < headerCategoryList.size(); k++) {
                String tempHeaderName = headerCategoryList.get(k);
                if (tempHeaderName.length() >= 2)
                {                            	
                	hasCategory = true;
                	
                	if (headerName.length() == 0)
                		headerName = tempHeaderName;
                	else
                		headerName = String.format(Locale.getDefault(),"%s | %s",headerName,tempHeaderName);
                }
            }

            if (hasCategory) {
            	TextView categoryText = null;
            	
            	// A bold "Category" label comes first, then the joined names rendered as HTML with
            	// 5 pixels of padding below, the spacing used after every text section.
            	TextView itemDescription = new TextView(getActivity());
                itemDescription.setText(R.string.Category);
                itemDescription.setTextAppearance(getActivity(),R.style.BoldText12Appearance);
                mImprintDescriptionLayout.addView(itemDescription);

            	categoryText = new TextView(getActivity());
            	categoryText.setText(Html.fromHtml(headerName));
            	categoryText.setPadding(0, 0,0 ,5);
            	categoryText.setGravity(Gravity.LEFT);
            	categoryText.setTextAppearance(getActivity(),R.style.Text12Appearance);
            	mImprintDescriptionLayout.addView(categoryText);
            }
        }

        // Each profile entry is a "key: value" string. Entries without a colon, with an excluded
        // key, or with an empty value are skipped without changing the current key. A kept entry
        // becomes views chosen by key: Web, Email, payment methods and social media sites get
        // special layouts, and any other key gets a bold label and HTML text.
        ArrayList<String> myProfileList = myImprint.getProfileList();
        if (myProfileList != null && myProfileList.size() > 0) {
        	// State of the entry being built: its key, its accumulated value, and the child index
        	// where its views begin; a later entry with the same key extends and rebuilds it.
        	String profileElementKey = "";
        	String profileElementValue = "";
        	int profileElementStartIndex = 0;
        	
            for (int n = 0; n < myProfileList.size(); n++) {
            	String localString = myProfileList.get(n);
            	int colonIndex = localString.indexOf(":");
            	if (colonIndex >= 0) {
            		// Only the first colon splits the entry, so the value itself may contain
            		// colons, such as a URL with a scheme.
            		String firstPartDesc = localString.substring(0,colonIndex).trim();
            		
            		// exclude Hours and other subtypes 
            		if (firstPartDesc.contains("Hours") || firstPartDesc.contains("hours") || firstPartDesc.equalsIgnoreCase("daily specials") || 
            				firstPartDesc.equalsIgnoreCase("happy hour"))
            			continue;
            		
            		String secondPartDesc = localString.substring(colonIndex+1).trim();
            		// A trailing semicolon is dropped, then every remaining semicolon becomes " |
            		// ", the separator the branches below split on; "a.com; b.com;" becomes "a.com
            		// |  b.com".
            		if (secondPartDesc.endsWith(";"))
            			secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length()-1).trim();
            		
            		secondPartDesc = secondPartDesc.replaceAll(";", " | ");
            		
                	if (secondPartDesc != null && secondPartDesc.length() > 0) {

                    	// A repeated key is merged into the previous entry, whose views are rebuilt
                    	if (firstPartDesc.equalsIgnoreCase(profileElementKey)) {
                    		// Only the immediately preceding kept entry can be extended, because
                    		// profileElementKey holds just the last key; "Web: a", "Email: x",
                    		// "Web: b" gives two separate Web sections. The values are joined with
                    		// a newline, which the split patterns below also treat as a separator.
                    		profileElementValue = profileElementValue + "\n" + secondPartDesc;  
                    		// Merging a repeated key removes all views added for the previous
                    		// entry, from the child index recorded when that entry began, then
                    		// rebuilds them from the combined value.
                    		mImprintDescriptionLayout.removeViews(profileElementStartIndex, mImprintDescriptionLayout.getChildCount()-profileElementStartIndex);
                    	} else {
                    		// A new key records the current child count as its start. With 3
                    		// children before "Web: a.com", the start is 3; a following "Web:
                    		// b.com" removes children 3 onward and rebuilds a single Web section
                    		// listing both links.
                    		profileElementStartIndex = mImprintDescriptionLayout.getChildCount();
                        	profileElementKey = firstPartDesc;  
                        	profileElementValue = secondPartDesc;  
                    	}

                    	// Keys are compared case-insensitively; the label shows the key as spelled
                    	// in the first entry of a merged run.
                    	if (profileElementKey.equalsIgnoreCase("Web")) {                    		                    		
                    		// Splits on "|" or newline; each piece has "&nbsp;" turned into spaces
                    		// and is trimmed, and pieces left blank get no view.
                    		String[] webLinks = profileElementValue.split("[|\n]");
            				int startElementIndex = 0;
            				// The label is added whenever the split yields any piece, even if
            				// every piece later turns out blank.
            				if (webLinks.length > startElementIndex) {
                            	TextView itemDescription = new TextView(getActivity());
                                itemDescription.setText(profileElementKey);
                                itemDescription.setTextAppearance(getActivity(),R.style.BoldText12Appearance);
                                mImprintDescriptionLayout.addView(itemDescription);                            	                            	
            				}
            				for (int w=startElementIndex;w<webLinks.length;w++) {
            					final String webLinkURL = webLinks[w].replaceAll("&nbsp;", " ").trim();
            					if (webLinkURL.length() > 0) {
                                  	TextView btnWeb = new TextView(getActivity());
                                  	btnWeb.setText(webLinkURL);
                                  	btnWeb.setTextAppearance(getActivity(),R.style.Blue12BoldTextAppearance);
                                  	btnWeb.setGravity(Gravity.LEFT);
                                  	btnWeb.setBackgroundResource(android.R.color.transparent);
                            		btnWeb.setPadding(0, 0, 0, 5);
                            		// Touches are forwarded to the host activity, which must
                            		// implement OnTouchListener or this cast throws
                            		// ClassCastException; every other clickable view here does the
                            		// same.
                            		btnWeb.setOnTouchListener((OnTouchListener)getActivity());
            						// A tap opens the link in ImprintWebsiteViewActivity, passing
            						// the URL as both the second and the last ImprintAccessory
            						// argument with a null WebFileURLList, then logs event code
            						// "16" with the URL; any exception is printed and the tap has
            						// no further effect.
            						btnWeb.setOnClickListener(new OnClickListener(){
                            			public void onClick(View v){
                            				try {
                            							ImprintAccessory bImprintAccessory = new ImprintAccessory("Online",webLinkURL,0,"profile_web","profile_option_bg",webLinkURL);
	                                    	            Intent intent = new Intent(getActivity(),ImprintWebsiteViewActivity.class);
	                                    	            Bundle bbi = bImprintAccessory.toBundle();
	                                    	            bbi.putStringArrayList("WebFileURLList",null);
	                                    	            intent.putExtras(bbi);
	                                    	            getActivity().startActivity(intent);
	                                    	            LogEvent.log(MyGlobalApp.SearchServerURL,MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"16",Integer.toString(myImprint.getImprintID()),webLinkURL);	                    		
                            				} catch (Exception e) {
                                         	   e.printStackTrace();
                            				}
                            			}
                            	  	});

            						mImprintDescriptionLayout.addView(btnWeb);
            					}
            				}
                    		
                    	} else if (profileElementKey.equalsIgnoreCase("Email")) {                    		                    		
                    		// Uses the same split, label and blank-skipping scheme as the Web
                    		// branch, with one tappable entry per address.
                    		String[] emailLinks = profileElementValue.split("[|\n]");
            				int startEmailIndex = 0;
            				if (emailLinks.length > startEmailIndex) {
                            	TextView itemDescription = new TextView(getActivity());
                                itemDescription.setText(profileElementKey);
                                itemDescription.setTextAppearance(getActivity(),R.style.BoldText12Appearance);
                                mImprintDescriptionLayout.addView(itemDescription);                            	                            	
            				}
            				for (int w=startEmailIndex;w<emailLinks.length;w++) {
            					final String emainAddressURL = emailLinks[w].replaceAll("&nbsp;", " ").trim();                                	
            					if (emainAddressURL.length() > 0) {
                                  	TextView btnEmail = new TextView(getActivity());
                                  	btnEmail.setText(emainAddressURL);
                                  	btnEmail.setTextAppearance(getActivity(),R.style.Blue12BoldTextAppearance);
                                  	btnEmail.setGravity(Gravity.LEFT);
                                  	btnEmail.setBackgroundResource(android.R.color.transparent);
                            		btnEmail.setPadding(0, 0, 0, 5);
                            		btnEmail.setOnTouchListener((OnTouchListener)getActivity());
            						// A tap builds an ACTION_SEND intent carrying the address, a
            						// subject from resources and an HTML body, shows the system
            						// chooser, then logs event code "15" with the address.
            						btnEmail.setOnClickListener(new OnClickListener(){
                            			public void onClick(View v){
                                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                            sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[] { emainAddressURL });
                                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.emailDefaultSubject));
                                            
            					            	String sentFromString = null;
            					            	// The body footer depends on the running package
            					            	// name: one package gets a fixed footer, and every
            					            	// other build names the app using the app_pub_name
            					            	// string.
            					            	if (getActivity().getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
            					            		sentFromString = "<br/><br/><br/><br/><br/>Sent from sample-app.example<br/>Look For Special Offers<br/><br/><br/><br/><br/>Please Review Our Company at sample-reviews.example";
            					            	} else {
            					            		sentFromString = String.format("<br/><br/><br/><br/><br/>Sent from %s Mobile App",getActivity().getApplicationContext().getString(R.string.app_pub_name));
            					            	}
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, sentFromString);
                                            sendIntent.setType("text/html");
                                            startActivity(Intent.createChooser(sendIntent, getActivity().getString(R.string.emailSend)));
			                      			LogEvent.log(MyGlobalApp.SearchServerURL,MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"15",Integer.toString(myImprint.getImprintID()),emainAddressURL);	                    		
                            			}
                            	  	});

            						mImprintDescriptionLayout.addView(btnEmail);
            					}
            				}
                    		
                    	} else if (profileElementKey.equalsIgnoreCase(getActivity().getString(R.string.PaymentMethods))) {
                        	TextView itemDescription = new TextView(getActivity());
                            itemDescription.setText(profileElementKey);
                            itemDescription.setTextAppearance(getActivity(),R.style.BoldText12Appearance);
                            mImprintDescriptionLayout.addView(itemDescription);

                        	LayoutInflater inflater1 = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							String[] paymentMethods = profileElementValue.split("[|\n]");
            				int paddingBottom = 0;
							// Payment methods are shown four per row
							for (int w=0;w<paymentMethods.length;w=w+4) {
								// Methods are laid out four per row. With 10 methods the rows
								// start at w = 0, 4 and 8; only the last row, where 8 + 4 >= 10,
								// gets 5 pixels of bottom padding, and the others get none.
								if (w+4 >= paymentMethods.length)
									paddingBottom = 5;
								else
									paddingBottom = 0;
								
								// Each row inflates its own payment_method_item, which has four
								// slots.
								View v1 = inflater1.inflate(R.layout.payment_method_item, null);
								
								// Fills slots 1 to 4 in order and stops at the end of the list, so
								// a final row of two methods leaves slots 3 and 4 as the layout
								// defines them.
								for (int iv=0;iv<4 && (w+iv)<paymentMethods.length;iv++) {
		                        	final String paymentItemName = paymentMethods[w+iv].replaceAll("&nbsp;", " ").trim();
		                        	
		                        	// The icon is looked up by the lowercased name in
		                        	// IP_Constants.PAYMENT_METHODS, and a name without a mapping
		                        	// keeps pay_default. A mapped name is resolved to a drawable
		                        	// ID by name at run time, which gives 0 when no drawable of
		                        	// that name exists.
		                        	String paymentItemImageName = IP_Constants.PAYMENT_METHODS.get(paymentItemName.toLowerCase(Locale.getDefault()));
		                        	int resImageID = R.drawable.pay_default;
		                        	if (paymentItemImageName != null && paymentItemImageName.length() > 0)
		                        		resImageID = getResources().getIdentifier(paymentItemImageName, "drawable", getActivity().getPackageName());
			                       	
			                       	// Slot views are found by composed ID names; slot 2 uses
			                       	// payment_relativelayout_2, payment_imageview_2 and
			                       	// payment_textview_2. The row layout must define all three for
			                       	// each slot, otherwise findViewById returns null.
			                       	String paymentItemRelativeLayoutName = String.format(Locale.getDefault(),"payment_relativelayout_%d",iv+1);
			                       	int resRelativeLayoutID = getResources().getIdentifier(paymentItemRelativeLayoutName,"id",getActivity().getPackageName());
			                   		
			                       	String paymentItemImageviewName = String.format(Locale.getDefault(),"payment_imageview_%d",iv+1);
			                       	int resImageviewID = getResources().getIdentifier(paymentItemImageviewName,"id",getActivity().getPackageName());
			                       	
			                       	String paymentItemTextviewName = String.format(Locale.getDefault(),"payment_textview_%d",iv+1);
			                       	int resTextviewID = getResources().getIdentifier(paymentItemTextviewName,"id",getActivity().getPackageName());
			                   		
									RelativeLayout paymentRelativeLayout = (RelativeLayout)v1.findViewById(resRelativeLayoutID);								
								    ImageView paymentImageview = (ImageView)v1.findViewById(resImageviewID);
								    TextView paymentTextview = (TextView)v1.findViewById(resTextviewID);
								    
				   					// An OutOfMemoryError while setting the icon only requests
				   					// garbage collection, and the slot still receives its text.
				   					try {
				   						paymentImageview.setImageResource(resImageID);
									} catch(Exception e) {
				                    	e.printStackTrace();
				                    } catch(OutOfMemoryError e) {
				                    	System.gc();
				                    }
				   					
				   					paymentTextview.setText(paymentItemName);
				   					
				   					// The cast requires each slot's parent inside the row layout
				   					// to be a LinearLayout; only filled slots are switched to wrap
				   					// their content.
				   					LayoutParams paymentLayoutPa = (LayoutParams) paymentRelativeLayout.getLayoutParams();
				   					paymentLayoutPa.width = LayoutParams.WRAP_CONTENT;
				   					paymentLayoutPa.height = LayoutParams.WRAP_CONTENT;
				   					paymentRelativeLayout.setLayoutParams(paymentLayoutPa);				   					
								}
								
								v1.setPadding(0, 0, 0, paddingBottom);
								mImprintDescriptionLayout.addView(v1);
							}
                    	} else if (profileElementKey.equalsIgnoreCase(getActivity().getString(R.string.SocialMediaSites))) {
                        	TextView itemDescription = new TextView(getActivity());
                            itemDescription.setText(profileElementKey);
                            itemDescription.setTextAppearance(getActivity(),R.style.BoldText12Appearance);
                            mImprintDescriptionLayout.addView(itemDescription);

                        	// A single social_network layout holds one fixed slot per network, so
                        	// all links share one row.
                        	LayoutInflater inflater1 = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View v1 = inflater1.inflate(R.layout.social_network, null);
							String[] socialMediaLinks = profileElementValue.split("[|\n]");
	                        for (int w=0;w<socialMediaLinks.length;w++) {
	                        	final String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
	                        	if (networkLinkURL.length() > 0) {
	                        		RelativeLayout socialnetwotkLayout = null;
	                        		// Links are matched by substring in the order facebook,
	                        		// twitter, linkedin, instagram, and a link that matches none
	                        		// of them gets no view. When two links match the same network,
	                        		// the later click listener replaces the earlier one on the
	                        		// shared slot.
	                        		if (networkLinkURL.contains("facebook")) {
	                        			socialnetwotkLayout = (RelativeLayout)v1.findViewById(R.id.social_media_site_facebook_relativelayout);

	        						} else if (networkLinkURL.contains("twitter")) {
	        							socialnetwotkLayout = (RelativeLayout)v1.findViewById(R.id.social_media_site_twitter_relativelayout);

	        						} else if (networkLinkURL.contains("linkedin")) {
	        							socialnetwotkLayout = (RelativeLayout)v1.findViewById(R.id.social_media_site_linkedin_relativelayout);

	        						} else if (networkLinkURL.contains("instagram")) {
	        							socialnetwotkLayout = (RelativeLayout)v1.findViewById(R.id.social_media_site_instagram_relativelayout);
	        							
	        						}
	                        		
	                        		if (socialnetwotkLayout != null) {
			                   			LayoutParams socialnetworkLayoutPa = (LayoutParams) socialnetwotkLayout.getLayoutParams();
			                   			socialnetworkLayoutPa.width = LayoutParams.WRAP_CONTENT;
			                   			socialnetworkLayoutPa.height = LayoutParams.WRAP_CONTENT;
			                   			socialnetwotkLayout.setLayoutParams(socialnetworkLayoutPa);				   					

			                   			socialnetwotkLayout.setOnClickListener(new OnClickListener(){
	                            			public void onClick(View v){
	                            				try {
	                            							// Opens the link with the imprint's name as the
	                            							// title argument, then logs a code chosen from the
	                            							// same substrings, defaulting to "16".
	                            							ImprintAccessory bImprintAccessory = new ImprintAccessory("Online",myImprint.getName(),0,"profile_web","profile_option_bg",networkLinkURL);
		                                    	            Intent intent = new Intent(getActivity(),ImprintWebsiteViewActivity.class);
		                                    	            Bundle bbi = bImprintAccessory.toBundle();
		                                    	            bbi.putStringArrayList("WebFileURLList",null);
		                                    	            intent.putExtras(bbi);
		                                    	            getActivity().startActivity(intent);
		                                    	            
		                                    	            String social_datatype = "16";
		                                        			if (networkLinkURL.contains("facebook"))
		                                    	            	social_datatype = "159";
		                                        			else if (networkLinkURL.contains("twitter"))
		                                 	            		social_datatype = "140";
		                                        			else if (networkLinkURL.contains("linkedin"))
		                                 	            		social_datatype = "142";
		                                        			else if (networkLinkURL.contains("instagram"))
		                                 	            		social_datatype = "145";
		                                        			else if (networkLinkURL.contains("google"))
		                                 	            		social_datatype = "143";
		                                        				
		                                    	            LogEvent.log(MyGlobalApp.SearchServerURL,MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,social_datatype,Integer.toString(myImprint.getImprintID()),networkLinkURL);	                    		
	                            				} catch (Exception e) {
	                                          	   e.printStackTrace();
	                            				}
	                            			}
	                            	  	});

			                   			socialnetwotkLayout.setOnTouchListener((OnTouchListener)getActivity());
	                        		}
	                        	}
	                        }
	                        // The row is added once after the loop, even when no link matched any
	                        // slot.
	                        mImprintDescriptionLayout.addView(v1);
                    	} else {
                        	// Any other key gets its bold label and the value parsed as HTML; in a
                        	// merged value the newline separator is treated as ordinary HTML
                        	// whitespace.
                        	TextView itemDescription = new TextView(getActivity());
                            itemDescription.setText(profileElementKey);
                            itemDescription.setTextAppearance(getActivity(),R.style.BoldText12Appearance);
                            mImprintDescriptionLayout.addView(itemDescription);
                            
                        	TextView itemText = new TextView(getActivity());
                        	itemText.setText(Html.fromHtml(profileElementValue));
                        	itemText.setPadding(0, 0,0 ,5);
                        	itemText.setGravity(Gravity.LEFT);
                        	itemText.setTextAppearance(getActivity(),R.style.Text12Appearance);
                        	mImprintDescriptionLayout.addView(itemText);
                    	}
                	}            		
            	}
            }//end for
        }

        // if surfyellow pachage return
        if (getActivity().getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
	    	// For that package the panel ends here: banners are never added, and the header is
	    	// hidden when neither categories nor profile entries produced a view.
	    	if (mImprintDescriptionLayout.getChildCount() == 0) {
	 		   mImprintdetailHeaderLayout.setVisibility(View.GONE);
	 		   mImprintDescriptionLayout.setVisibility(View.GONE);
	 		} else {
	 		   mImprintdetailHeaderLayout.setVisibility(View.VISIBLE);
	 		   mImprintDescriptionLayout.setVisibility(View.VISIBLE);
	 		}

            return v;
        }
        
        if (!getActivity().getPackageName().equalsIgnoreCase("com.surfyellow.www")) {            
            // PDF and flyer banners share one heading, added once when either list is non-empty;
            // PDFs follow it first, then flyers, and photos come last under their own heading.
            ImprintBannerList myFlyerImageList = myImprint.getFlyerImageList();
            ImprintBannerList myPdfImageList = myImprint.getPdfImageList();

            if ((myPdfImageList != null && myPdfImageList.size() > 0) || (myFlyerImageList != null && myFlyerImageList.size() > 0)) {
            	TextView itemDescription = new TextView(getActivity());
                itemDescription.setText("Menus | Flyers | Brochures");
                itemDescription.setTextAppearance(getActivity(),R.style.BoldText12Appearance);
                mImprintDescriptionLayout.addView(itemDescription);
            }
            
            // Add PDF banners to the description
            if (myPdfImageList != null && myPdfImageList.size() > 0) {
                for (int i=0;i<myPdfImageList.size();i++) {
                    ImprintBanner photoBanner = myPdfImageList.get(i);
                    
                    // Derive the PDF URL from the image URL
                    String imageURL = photoBanner.getImageUrl();
                    // The PDF address is the image URL with everything from its last dot replaced
                    // by ".pdf", wrapped in an embedded document viewer URL, so "path/menu.jpg"
                    // becomes "path/menu.pdf". Without any dot the whole URL gets ".pdf" appended.
                    int imageEndIndex = imageURL.lastIndexOf(".");
                    if (imageEndIndex < 0) {
                        imageEndIndex = imageURL.length();
                    }
                    final String pdfFileURL = String.format(Locale.getDefault(),"http://docs.google.com/gview?embedded=true&url=%s.pdf",imageURL.substring(0, imageEndIndex));

                    try {
                        // BitmapManager loads the thumbnail into the view at destWidth pixels
                        // wide. An exception or an OutOfMemoryError while building the view skips
                        // only this banner, and the loop moves on to the next one.
                        ImageView btnPhotoImage = new ImageView(getActivity());
                        
                        // Load the Photo Image
	                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, null);
	                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
	                    btnPhotoImage.setPadding(0, 0,0 ,10);
	                    btnPhotoImage.setContentDescription(photoBanner.getName());
	                    btnPhotoImage.setAdjustViewBounds(true);
	                    btnPhotoImage.setOnTouchListener((OnTouchListener)getActivity());
	                
	                    btnPhotoImage.setOnClickListener(new OnClickListener() {
	                        public void onClick(View v) {
	                            try {
	                                
	                                // A tap passes the viewer URL both as the accessory URL and as
	                                // the single entry of WebFileURLList, then logs event code
	                                // "16".
	                                ImprintAccessory mImprintAccessory = new ImprintAccessory("PDF",pdfFileURL,0,"profile_menu","profile_option_bg",pdfFileURL);
	                                
	                                ArrayList<String> imageList = new ArrayList<String>();
	                                imageList.add(pdfFileURL);
	                                                    
	                                Intent intent = new Intent(getActivity(),ImprintWebsiteViewActivity.class);
	                                Bundle bbi = mImprintAccessory.toBundle();		                        	          	                                
	                                bbi.putStringArrayList("WebFileURLList", imageList);
	                                intent.putExtras(bbi);
	                                getActivity().startActivity(intent);
	                                    
		                            LogEvent.log(MyGlobalApp.SearchServerURL,MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"16",Integer.toString(myImprint.getImprintID()),pdfFileURL);
	                        	} catch (Exception e) {
	                        		e.printStackTrace();
	                        	}
	                        }
	                    });
	                        
	                    mImprintDescriptionLayout.addView(btnPhotoImage);
                    } catch(Exception e) {
                    	e.printStackTrace();
                    } catch(OutOfMemoryError e){
                    	System.gc();
                    }
                }
            }            
            
            // Add flyer banners to the description
            if (myFlyerImageList != null && myFlyerImageList.size() > 0) {
                for (int i=0;i<myFlyerImageList.size();i++) {
                    ImprintBanner photoBanner = myFlyerImageList.get(i);                    
                    final String imageURL = photoBanner.getImageUrl();
                    
                    try {
                        ImageView btnPhotoImage = new ImageView(getActivity());
                        
                        // Load the Photo Image
	                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, null);
	                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
	                    btnPhotoImage.setPadding(0, 0,0 ,10);
	                    btnPhotoImage.setContentDescription(photoBanner.getName());
	                    btnPhotoImage.setAdjustViewBounds(true);
	                    btnPhotoImage.setOnTouchListener((OnTouchListener)getActivity());
	                    
	                    // The caption falls back to an empty string for a null or empty name; the
	                    // URL and caption are HTML-escaped before they are placed in the markup.
	                    String altText = photoBanner.getName();
	                    if (altText == null || altText.length() == 0)
	                    	altText = "";
	                    // This markup, wrapped in a full HTML page on tap, becomes the accessory's
	                    // last argument, while the raw image URL goes into WebFileURLList and the
	                    // event log with code "13".
	                    final String phtoImageString = String.format(Locale.getDefault(),"<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>",TextUtils.htmlEncode(imageURL),TextUtils.htmlEncode(altText),TextUtils.htmlEncode(altText));

	                    btnPhotoImage.setOnClickListener(new OnClickListener() {
	                        public void onClick(View v) {
	                            try {
	                                
	                                ImprintAccessory mImprintAccessory = new ImprintAccessory("Menus | Flyers | Brochures",imageURL,0,"profile_menu","profile_option_bg",String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25; \">%s</body></html>",phtoImageString));
	                                
	                                ArrayList<String> imageList = new ArrayList<String>();
	                                imageList.add(imageURL);
	                                                    
	                                Intent intent = new Intent(getActivity(),ImprintWebsiteViewActivity.class);
	                                Bundle bbi = mImprintAccessory.toBundle();		                        	          	                                
	                                bbi.putStringArrayList("WebFileURLList", imageList);
	                                intent.putExtras(bbi);
	                                getActivity().startActivity(intent);
	                                    
		                            LogEvent.log(MyGlobalApp.SearchServerURL,MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"13",Integer.toString(myImprint.getImprintID()),imageURL);
	                        	} catch (Exception e) {
	                        		e.printStackTrace();
	                        	}
	                        }
	                    });
	                        
	                    mImprintDescriptionLayout.addView(btnPhotoImage);
                    } catch(Exception e) {
                    	e.printStackTrace();
                    } catch(OutOfMemoryError e){
                    	System.gc();
                    }
                }
            }
            
            // Add photo banners to the description
            ImprintBannerList myPhotoImageList = myImprint.getPhotoImageList();
            // Photos use the same thumbnail, escaping and tap handling as flyers, but get their
            // own "Photos" heading and the "Photo" accessory title.
            if (myPhotoImageList != null && myPhotoImageList.size() > 0) {
            	TextView itemDescription = new TextView(getActivity());
                itemDescription.setText("Photos");
                itemDescription.setTextAppearance(getActivity(),R.style.BoldText12Appearance);
                mImprintDescriptionLayout.addView(itemDescription);
            
                for (int i=0;i<myPhotoImageList.size();i++) {
                    ImprintBanner photoBanner = myPhotoImageList.get(i);                    
                    final String imageURL = photoBanner.getImageUrl();
                    try {
                        ImageView btnPhotoImage = new ImageView(getActivity());
                        
                        // Load the Photo Image
	                    BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, null);
	                    btnPhotoImage.setBackgroundResource(android.R.color.transparent);
	                    btnPhotoImage.setPadding(0, 0,0 ,10);
	                    btnPhotoImage.setContentDescription(photoBanner.getName());
	                    btnPhotoImage.setAdjustViewBounds(true);
	                    btnPhotoImage.setOnTouchListener((OnTouchListener)getActivity());
	                    
	                    String altText = photoBanner.getName();
	                    if (altText == null || altText.length() == 0)
	                    	altText = "";
	                    final String phtoImageString = String.format(Locale.getDefault(),"<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>",TextUtils.htmlEncode(imageURL),TextUtils.htmlEncode(altText),TextUtils.htmlEncode(altText));

	                    btnPhotoImage.setOnClickListener(new OnClickListener() {
	                        public void onClick(View v) {
	                            try {
	                                
	                                ImprintAccessory mImprintAccessory = new ImprintAccessory("Photo",imageURL,0,"profile_menu","profile_option_bg",String.format(Locale.getDefault(),"<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>",phtoImageString));
	                                
	                                ArrayList<String> imageList = new ArrayList<String>();
	                                imageList.add(imageURL);
	                                                    
	                                Intent intent = new Intent(getActivity(),ImprintWebsiteViewActivity.class);
	                                Bundle bbi = mImprintAccessory.toBundle();		                        	          	                                
	                                bbi.putStringArrayList("WebFileURLList", imageList);
	                                intent.putExtras(bbi);
	                                getActivity().startActivity(intent);
	                                    
	                        	    LogEvent.log(MyGlobalApp.SearchServerURL,MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"13",Integer.toString(myImprint.getImprintID()),imageURL);
	                        	} catch (Exception e) {
	                        		e.printStackTrace();
	                        	}
	                        }
	                    });
	                        
	                    mImprintDescriptionLayout.addView(btnPhotoImage);
                    } catch(Exception e) {
                    	e.printStackTrace();
                    } catch(OutOfMemoryError e){
                    	System.gc();
                    }
                }
            }
        }
        
       	// Hides the whole panel, header included, when no view was added; otherwise the panel is
       	// shown expanded.
       	if (mImprintDescriptionLayout.getChildCount() == 0) {
    		   mImprintdetailHeaderLayout.setVisibility(View.GONE);
    		   mImprintDescriptionLayout.setVisibility(View.GONE);
    		} else {
    		   mImprintdetailHeaderLayout.setVisibility(View.VISIBLE);
    		   mImprintDescriptionLayout.setVisibility(View.VISIBLE);
    		}

        return v;
    }    
    
}
