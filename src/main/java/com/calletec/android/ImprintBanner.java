package com.calletec.android;

/**
 * Plain holder for one banner. Width and height start as NaN, so a banner built with the
 * no-argument constructor reports NaN for its size until setWidth and setHeight are called.
 */
public class ImprintBanner  {

	private String _image_url;
	private int _bannerID;
	private String _name;
	private int _imprint_index;
	/**
	 * NaN marks an unknown size. Test it with Double.isNaN, because NaN == NaN is false.
	 */
	private double _width = Double.NaN;
	private double _height = Double.NaN;
	private String _web_link;
	private String _listingid;

	
    /**
     * Constructor
     *
     */
    public ImprintBanner () {

    }

    /**
     * Constructor
     *
     */
	public ImprintBanner(int bannerID, String name, int imprintindex,String imageURL, double width, double height, String weblink, String listingid) {
		this._bannerID = bannerID;
		this._name = name;
		this._imprint_index = imprintindex;
		this._width = width;
		this._height = height;
		this._image_url = imageURL;
		this._web_link = weblink;
		this._listingid = listingid;
	}
	
	
	/**
	 * getName
	 * 
	 * @return the banner name
	 *             
	 */	
	public String getName() {
		return this._name;

	}

    /**
     * setName
     *
     * @param  name the banner's name to set
     *       
     */
	public void setName(String name) {
		this._name = name;

	}
	
	public String getListingid() {
		return this._listingid;

	}

    /**
     * setListingid
     *
     * @param  listingid of the banner to set
     *
     */
	public void setListingid(String listingid) {
		this._listingid = listingid;

	}

	public void setImprintIndex(int imprintindex) {
		this._imprint_index = imprintindex;
	}

	/**
	 * getImprintIndex
	 * 
	 * @return the banner imprint index
	 *             
	 */	
	public int getImprintIndex() {
		return this._imprint_index;
	}
	
	/**
	 * getImageUrl
	 * 
	 * @return the banner imprint URL image
	 *             
	 */	
	public String getImageUrl() {
		return this._image_url;
	}

    /**
     * setImageUrl
     *
     * @param  imageurl the banner's image URL to set
     *
     */
	public void setImageUrl(String imageurl) {
		this._image_url = imageurl;
	}

	/**
	 * getWidth
	 * 
	 * @return the banner imprint width
	 *             
	 */	
	public double getWidth() {
		return this._width;
	}

    /**
     * setWidth
     *
     * @param  width the banner's width to set
     *
     */
	public void setWidth(double width) {
		this._width = width;
	}
	
	/**
	 * getHeight
	 * 
	 * @return the banner imprint height
	 *             
	 */	
	public double getHeight() {
		return this._height;
	}

    /**
     * setHeight
     *
     * @param  height the banner's height to set
     *
     */
	public void setHeight(double height) {
		this._height = height;
	}

    /**
     * setWebLink
     *
     * @param weblink the banner's website to set
     *
     */
	public void setWebLink(String weblink) {
		this._web_link = weblink;
	}

	/**
	 * getWebLink
	 *
	 * @return the banner web link
	 *
	 */
	public String getWebLink() {
		return this._web_link;
	}

	/**
	 * The ID stays 0 unless the eight-argument constructor or setBannerID sets it.
	 */
	public int getBannerID() {
		return _bannerID;
	}

	public void setBannerID(int bannerID) {
		this._bannerID = bannerID;
	}

}
