/*
 * Groups the child views of each row or cell layout into small holder classes, so code that binds
 * a row reaches its views through fields. The classes carry only public fields and no methods.
 * Each field stays null until the code that builds the row assigns it, and a holder is valid only
 * for the row whose views filled it, so a newly inflated row needs its own holder rather than a
 * shared one.
 */
package com.calletec.android;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View holders of the app's list and grid adapters, kept in each row's tag.
 */
public class IP_Classes
{
    /**
     * Any of these fields stays null for a row layout that lacks that view, so code reading them
     * must check first.
     */
    public static class DrawerMenuHolder
    {
        public TextView ItemLabel;
        public ImageView ItemImage;
        public ImageView ItemDividorImage;
        public TextView ItemCityLabel;
        public ImageView ItemExtraImage;
    }

    /**
     * Every field here also appears in ViewSearchListHolder with the same name and type, so code
     * filling one can be kept parallel to code filling the other.
     */
    public static class ViewRecommListHolder
    {
        public ImageView rateView;
        public TextView titleView;
        public ImageView verifiedView;
        public TextView imprintExtralineView;
        public TextView imprintStreetView;
        public TextView imprintCityView;
        /**
         * The phone is held as a Button, unlike the other imprint fields of this holder, which are
         * TextViews.
         */
        public Button imprintPhoneButton;
        public TextView imprintMoreView;
        public TextView imprintDistanceView;
        public ImageView globeView;
        public ImageView adView;
        public ImageView couponView;
        public ImageView menuView;
        public ImageView videoView;
        public ImageView emailView;
        public ImageView iconView;
        public ImageView dailySpecialView;
        public ImageView happyHourView;
        public ImageView drvingDirectionView;
        public ImageView facebookView;
        public ImageView twitterView;
        public ImageView linkedView;
        public ImageView instagramView;
        public TextView decalView;
        public TextView firstLineDescription;
    }

    /**
     * Same three cell views, with the same names and types, as TwoWayGridHolder, minus the cell
     * container.
     */
    public static class ShortcutGridHolder
    {
        public TextView gridItemLabel;
        public ImageView gridItemImage;
        public ImageView gridItemBackgroundImage;
    }

    /**
     * Adds the cell's LinearLayout container to the three views that ShortcutGridHolder holds.
     */
    public static class TwoWayGridHolder
    {
        public LinearLayout gridCellContainer;
        public TextView gridItemLabel;
        public ImageView gridItemImage;
        public ImageView gridItemBackgroundImage;
    }

    public static class ViewKeywordHolder
    {
        public TextView st;
    }

    public static class ViewLocationHolder
    {
        public TextView st;
    }

    /**
     * Its views fall into four LinearLayout containers (additional area, directory info, towns,
     * included towns), each with its own title or text views, so a section can be reached through
     * its container as a whole.
     */
    public static class ViewCityDirectoryListHolder
    {
        public LinearLayout additionalAreaContainer;
        public TextView additionalInfoTitleView;
        public LinearLayout directoryInfoContainer;
        public TextView directoryNetworkInfoTextView;
        public ImageView directoryCoverImageView;
        public TextView directoryTitleView;
        public TextView directoryTitleSuffixView;
        public LinearLayout directoryTownsContainer;
        public TextView townInfoTitleView;
        public TextView directoryTownsTextView;
        public TextView directoryMoreLessTextView;
        public LinearLayout directoryIncludedContainer;
        public TextView includedTownInfoTitleView;
        public TextView directoryIncludedTownsTextView;
        public TextView directoryProviderTextView;
        public ImageView directoryDividorImageView;
    }

    /**
     * Adds four layout fields to the ones it shares with ViewRecommListHolder: the directory
     * header, the divider line, the horizontal bar and the title container.
     */
    public static class ViewSearchListHolder
    {
        public LinearLayout directoryHeaderlayout;
        public ImageView divideLineImageView;
        public RelativeLayout imprintHorizontalBar;
        public LinearLayout imprintTitleContainer;
        public TextView titleView;
        public ImageView verifiedView;
        public ImageView rateView;
        public TextView imprintExtralineView;
        public TextView imprintStreetView;
        public TextView imprintCityView;
        public Button imprintPhoneButton;
        public TextView imprintDistanceView;
        public ImageView globeView;
        public ImageView adView;
        public ImageView couponView;
        public ImageView menuView;
        public ImageView videoView;
        public ImageView emailView;
        public ImageView iconView;
        public ImageView facebookView;
        public ImageView twitterView;
        public ImageView linkedView;
        public ImageView instagramView;
        public ImageView dailySpecialView;
        public ImageView happyHourView;
        public ImageView drvingDirectionView;
        public TextView imprintMoreView;
        public TextView decalView;
        public TextView firstLineDescription;
    }

    /**
     * Like ViewCouponListHolder, it holds its delete control as an ImageView rather than a Button.
     */
    public static class ViewFavoriteListHolder
    {
        public TextView titleView;
        public TextView addressView;
        public TextView phoneView;
        public ImageView deleteButton;
    }

    public static class ViewCouponListHolder
    {
        public TextView titleView;
        public TextView headlineView;
        public TextView categoryView;
        public TextView imprintDistanceView;
        public ImageView deleteButton;
        public TextView descriptionView;
        public TextView expirationDateView;
        public ImageView couponView;
        public ImageView saveButton;
    }

    public static class ViewHistoryListHolder
    {
        public TextView keywordView;
        public TextView addressView;
        public TextView dateView;
    }

    /**
     * Holds only a label, with no image fields, unlike the other grid holders.
     */
    public static class RefineGridHolder
    {
        public TextView gridItemLabel;
    }

    /**
     * Shares titleTextView, sourceTextView and descriptionView with ViewMovieListHolder, and adds
     * a logo and a publication date view.
     */
    public static class ViewNewsListHolder
    {
        public ImageView logoView;
        public TextView titleTextView;
        public TextView sourceTextView;
        public TextView pubDateTextView;
        public TextView descriptionView;
    }

    /**
     * ownerResponseContainer is the LinearLayout for the owner's reply, listed beside the owner,
     * title, date and text views of that reply.
     */
    public static class ViewReviewListHolder
    {
        public TextView userView;
        public TextView cityView;
        public TextView dateView;
        public TextView summaryView;
        public TextView reviewTextView;
        public ImageView rateImageView;
        public ImageView reviewerImageView;
        public TextView replyOwnerView;
        public LinearLayout ownerResponseContainer;
        public TextView ownerView;
        public TextView ownerResponseTitleView;
        public TextView ownerResponseDateView;
        public TextView ownerResponseTextView;
    }

    public static class ViewMovieListHolder
    {
        public TextView titleTextView;
        public TextView sourceTextView;
        public TextView descriptionView;
    }
}
