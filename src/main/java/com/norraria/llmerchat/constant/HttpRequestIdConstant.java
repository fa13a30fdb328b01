/*
 * Gives each HTTP request an integer id, 5999 plus a run from 6000 to 6064 with no value repeated.
 * Request methods pass the id when posting, and factories switch on it in onHttpSuccess to pick
 * how the reply is parsed and what reaches the UI. Because Java case labels in one switch must
 * differ, two constants with the same value could not both appear as cases in the same switch.
 */
package com.norraria.llmerchat.constant;

/**
 * HTTP请求Id
 * 
 */
public class HttpRequestIdConstant  {

	/**
	 * Sits just below the 6000 run, so it stays apart from the numbered request ids.
	 */
	public static final int eventReport=5999;
	
	/**
	 * Start of the sequential run; each later id adds one.
	 */
	public static final int RequestId4Http=6000 ;
	public static final  int RequestUpLoadImage = 6001;
	public static final  int RequestPhoneSigNum = 6002;
	public static final  int RequestRegister = 6003;
	/**
	 * UserFactory parses this reply into UserInfo, stores the raw JSON and replaces the static
	 * currentUser.
	 */
	public static final  int RequestLogin = 6004;
	public static final  int RequestUserDetailInfo = 6005;
	public static final  int RequestChangeUserName = 6006 ;
	public static final  int RequestChangePassword = 6007;
	public static final  int RequestChangeEmail = 6008 ;
	public static final  int RequestChangePhoto = 6009;
	
	/**
	 * UserFactory has no case for this id, so its UI callback receives the default placeholder
	 * string.
	 */
	public static final  int RequestLogout = 6010;
	public static final  int RequestGetAddressBook = 6011;
	public static final  int RequestAddAddressBook = 6012;
	public static final  int RequestUpdateAddressBook = 6013;
	public static final  int RequestSetDefaultAddressBook= 6014;
	public static final  int RequestDeleteAddressBook = 6015;
	public static final  int RequestGetAddressBookById = 6016;
	public static final  int RequestGetCity = 6017;
	public static final  int RequestAddCategory = 6018;
	public static final  int RequestGetCommunity = 6019;
	public static final  int RequestGetHomeBanner = 6020;
	public static final  int RequestGetHomeAllCategory = 6021;
	public static final  int RequestChangeUserDescription = 6022;
	public static final  int RequestGetMyCart = 6023; 
	public static final  int RequestRemoveCartProduct = 6024;
	public static final  int RequestClearCart = 6025;
	public static final  int RequestAddProductToCart = 6026;
	public static final  int RequestCreateOrders = 6027;
	public static final  int RequestGetOrders = 6028;

	public static final  int RequestGetOrderDetail = 6029;
	public static final  int RequestCancelOrder = 6030;
	public static final  int RequestProductById = 6031;
	public static final  int RequestProductsByCategoryId = 6032;
	public static final  int RequestProductsByShopId = 6033;
	public static final  int RequestShopsByCategoryId = 6034;
	public static final  int RequestShopCategory = 6035;
	public static final int RequestSubCategory = 6036;
	public static final int RequestGetHomePage = 6037;
	public static final int RequestStoreHome = 6038;

	public static final int RequestCategoryStores = 6039;
	public static final int RequestForgetPassword = 6040;
	public static final int RequestQuickLogin = 6041;
	public static final int RequestAddAttention= 6042;
	public static final int RequestRemoveAttention=6043;
	public static final int RequestGetAttentionList = 6044;
	public static final int RequestUpdateCart = 6045;
	public static final int RequestOrderReview = 6046;
	public static final int RequestCreateReview = 6047;
	public static final int RequestGetStoreDetail = 6048;
	public static final int RequestShopDetail = 6049;
	public static final int RequestShopDetailCategory = 6050;
	public static final int RequestUploadLocation = 6051;
	public static final int RequestPostToken = 6052;
	public static final int RequestDeliverySuccess = 6053;
	public static final int RequestDeliveryFailure =6054;
	public static final int RequestUpdate = 6055;
	public static final int RequestPickupSuccess = 6056;
	public static final int InfoCollection = 6057;
	public static final int Search = 6058;
	/**
	 * ProductFatory parses this reply as a JSON array into a List of ProductParentBean, and may
	 * first send cached data under the same id.
	 */
	public static final int RequestStoreCategory = 6059;
	/**
	 * ProductFatory parses this one into a NorrariaPageInfo.
	 */
	public static final int RequestStoreCategoryProduct = 6060;
	/**
	 * ProductFatory sends the UI a fixed success message for this id, not parsed data.
	 */
	public static final int RequestUpdateProduct = 6061;
	/**
	 * UserFactory answers this id with a fixed success message.
	 */
	public static final int RequestNewAmount = 6062;
	/**
	 * UserFactory parses this reply into a ShopBean.
	 */
	public static final int RequestGetShopInfo = 6063;
	/**
	 * ProductFatory posts with this id but has no case for it, so the UI callback receives null as
	 * data.
	 */
	public static final int RequestSummary = 6064;

}
