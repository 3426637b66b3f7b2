/*
 * Holds a flat set of request values, each in a private field that is read and written only
 * through a public getter and setter pair. Every accessor copies the value in or out directly,
 * with no checks, conversion or defaults. Instances are mutable and unsynchronized, so callers
 * fill one with setters before handing it on. Any field left unset keeps its Java default: 0 for
 * the ints, 0.0 for lat and lon, and null for the Strings.
 */
package agency.deema.sdk.models;

public class SendParameter{
	
		private int app;
		/**
		 * bidfloor is an int, so a caller holding a fractional value must round or truncate it
		 * before calling setBidfloor.
		 */
		private int bidfloor;
		private String bundle;
		private String c;
		private String carrier;
		private String city;
		private String country;
		private String gdprConsent;
		private int geo_type;
		private int h;
		private String hwv;
		private String ifa;
		private String ip;
		private int js;
		/**
		 * lat and lon are stored as given, with no range check, so values outside normal
		 * coordinate bounds come back unchanged from the getters.
		 */
		private double lat;
		private double lon;		
		private String m;
		private String macSha1;
		private String make;
		private String model;
		private String name;
		private String os;
		private String osv;
		private int paid;		
		private int placementId;
		private String region;
		private String res;
		private String ua;
		/**
		 * utcOffset is a plain int with no unit or range enforced here, so the caller's convention
		 * is kept unchanged.
		 */
		private int utcOffset;
		private String ver;
		private int w;


	/**
	 * Accessor names mirror the field names as they stand, including the underscore in
	 * getGeo_type. Under JavaBeans naming, renaming a getter or setter changes the property name
	 * the pair exposes.
	 */
	public int getApp(){
			return this.app;
	}
	public int getBidfloor(){
			return this.bidfloor;
	}
	public String getBundle(){
			return this.bundle;
	}
	public String getC(){
			return this.c;
	}
	public String getCarrier(){
			return this.carrier;
	}
	public String getCity(){
			return this.city;
	}
	public String getCountry(){
			return this.country;
	}
	public String getGdprConsent(){
			return this.gdprConsent;
	}
	public int getGeo_type(){
			return this.geo_type;
	}
	public int getH(){
		return this.h;
	}
	public String getHwv(){
			return this.hwv;
	}
	public String getIfa(){
			return this.ifa;
	}
	public String getIp(){
			return this.ip;
	}
	public int getJs(){
			return this.js;
	}
	public double getLat(){
			return this.lat;
	}
	public double getLon(){
			return this.lon;
	}	
	public String getM(){
			return this.m;
	}
	public String getMacSha1(){
			return this.macSha1;
	}
	public String getMake(){
			return this.make;
	}
	public String getModel(){
			return this.model;
	}
	public String getName(){
			return this.name;
	}
	public String getOs(){
			return this.os;
	}
	public String getOsv(){
			return this.osv;
	}
	public int getPaid(){
			return this.paid;
	}
	public int getPlacementId(){
			return this.placementId;
	}
	public String getRegion(){
			return this.region;
	}
	public String getRes(){
			return this.res;
	}
	public String getUa(){
			return this.ua;
	}
	public int getUtcOffset(){
			return this.utcOffset;
	}
	public String getVer(){
			return this.ver;
	}
	public int getW(){
		return this.w;
	}
		

	/**
	 * Each setter stores its argument as is and replaces any earlier value. For String fields a
	 * null argument is accepted, and the matching getter then returns null.
	 */
	public void setApp(int paramApp){
			this.app = paramApp;
	}
	public void setBidfloor(int paramBidFloor){
			this.bidfloor = paramBidFloor;
	}
	public void setBundle(String paramBundle){
			this.bundle = paramBundle;
	}
	public void setC(String paramC){
			this.c = paramC;
	}
	public void setCarrier(String paramCarrier){
			this.carrier = paramCarrier;
	}
	public void setCity(String paramCity){
			this.city = paramCity;
	}
	public void setCountry(String paramCountry){
			this.country = paramCountry;
	}
	public void setGdprConsent(String paramGdprConsent){
			this.gdprConsent = paramGdprConsent;
	}
	/**
	 * The parameter is named paramGeoType, but the property pair stays geo_type through
	 * getGeo_type and setGeo_type.
	 */
	public void setGeo_type(int paramGeoType){
			this.geo_type = paramGeoType;
	}
	public void setH(int paramH){
		this.h = paramH;
	}
	public void setHwv(String paramHwv){
			this.hwv = paramHwv;
	}
	public void setIfa(String paramIfa){
			this.ifa = paramIfa;
	}
	public void setIp(String paramIp){
			this.ip = paramIp;
	}
	public void setJs(int paramJs){
			this.js = paramJs;
	}
	/**
	 * Setting lat leaves lon untouched, so a caller updating a position must set both to keep them
	 * consistent.
	 */
	public void setLat(double paramLat){
			this.lat = paramLat;
	}
	public void setLon(double paramLon){
			this.lon = paramLon;
	}	
	public void setM(String paramM){
			this.m = paramM;
	}
	public void setMacSha1(String paramMacSha1){
			this.macSha1 = paramMacSha1;
	}
	public void setMake(String paramMake){
			this.make = paramMake;
	}
	public void setModel(String paramModel){
			this.model = paramModel;
	}
	public void setName(String paramName){
			this.name = paramName;
	}
	public void setOs(String paramOs){
			this.os = paramOs;
	}
	public void setOsv(String paramOsv){
			this.osv = paramOsv;
	}
	public void setPaid(int paramPaid){
			this.paid = paramPaid;
	}
	public void setPlacementId(int paramPlacementId){
			this.placementId = paramPlacementId;
	}
	public void setRegion(String paramRegion){
			this.region = paramRegion;
	}
	public void setRes(String paramRes){
			this.res = paramRes;
	}
	public void setUa(String paramUa){
			this.ua = paramUa;
	}
	public void setUtcOffset(int paramUtcOffset){
			this.utcOffset = paramUtcOffset;
	}
	public void setVer(String paramVer){
			this.ver = paramVer;
	}
	public void setW(int paramW){
		this.w = paramW;
	}
}
