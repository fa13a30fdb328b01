/*
 * Collects the JSON key names and fixed values that the factories put into request parameter
 * HashMaps before posting through NorrariaHttpUtil. Fields without final can be reassigned at
 * runtime, and every later request then uses the new value. UserId and CustomerId hold the same
 * key, customer_id, so either names the same parameter.
 */
package com.norraria.llmerchat.constant;

public class HttpStringConstant {

    /** cmd */
    public static String Cmd = "cmd";
    /** params*/
    public static String Params = "params";
    /** ver*/
    public static String Ver = "ver";
    /** version*/
    public static String VerValue = "2.0";
    /** page_index*/
    public static String PageIndex = "page_index";
    /** page_size*/
    public static String PageSize = "page_size";
    /** id*/
    public static String Id = "id";
    /** type*/
    public static String Type = "type";
    /** phone*/
    public static String Phone = "phone";
    /** password*/
    public static String Password = "password";
    /** code*/
    public static String Code = "code";
    /** token*/
    public static String Token = "token";
    /** uid*/
    public static String Uid = "uid";


    /** stystem*/
    public static String SystemKey = "stystem";
    /** device*/
    public static String Device = "device";
    /** customer_id */
    public static String UserId = "customer_id";
    /** username*/
    public static String UserName = "username";
    /** old_password*/
    public static String OldPassword = "old_password";
    /** new_password*/
    public static String NewPassword = "new_password";
    /** signature*/
    public static String Signature = "signature";
    /** suffix*/
    public static String Suffix = "suffix";
    /** file_name*/
    public static String FileName = "file_name";
    /** source*/
    public static String Source = "source";
    /** picture*/
    public static String Picture = "picture";
    /** city_id*/
    public static String CityId = "city_id";
    /** detailed_address*/
    public static String DetailAddress = "detailed_address";
    /** book_id*/
    public static String AddressId = "book_id";
    /** default_address*/
    public static String DefaultAddress = "default_address";
    /** page*/
    public static String Page = "page";
    /** customer_id*/
    public static String CustomerId = "customer_id";
    /** product_id*/
    public static String ProductId = "product_id";
    /** qty*/
    public static String Qty = "qty";
    /** address_id*/
    public static String OrderAddressId = "address_id";
    /** cart*/
    public static String Cart = "cart";
    /** items*/
    public static String CartItem = "items";
     /** order_id*/
    public static String OrderId = "order_id";
    /** parent_id*/
    public static String ParentId = "parent_id";
    /** store_id*/
    public static String StoreId = "store_id";

    /**
     * Category filter key, sent by ProductFatory.getStoreCategoryProduct together with StoreId and
     * Page.
     */
    public static String CategoryId = "category_id";

    public static String Time = "time";

    public static String AddItems = "add_items";

    /**
     * Key for the payment method value in a request.
     */
    public static String PaymentMethod = "payment_method";
    /** 点评内容*/
    public static String ordEvaluateContent="content";
    /** 点评得分*/
    public static String ordEvaluateScore="ratings";
    /** 点评图片列表*/
    public static String ordEvaluateImgUrls="review_images";
    /** 商品列表*/
    public static final String Products="products";
    /** 点评类型 */
    public static String ReviewType="review_type";


    /**
     * Key named data; Data and Ret are plain key strings with no parsing attached here.
     */
    public static String Data = "data";

    public static String Ret  = "ret";

	/** 商铺ID */
	public static final  String Merchant_id = "merchant_id";

	/** 数据级别 */
	public static final  String DataLevel ="data_level";

	/**
	 * One of the few final keys here, so it cannot be reassigned at runtime.
	 */
	public static final String Url = "url";

	public static String Like = "like";

	/**
	 * Key named state, separate from the literal status key that ProductFatory puts in directly.
	 */
	public static String State = "state";

}
