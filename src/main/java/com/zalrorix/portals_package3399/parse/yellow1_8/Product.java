/*
 * Holds one product list item as strings and can be passed between Android components through a
 * Parcel or stored through Java serialization. writeToParcel and the private Parcel constructor
 * handle the same eight fields in the same order, which lets CREATOR rebuild an equal object. The
 * two must be changed together. isVip starts as "no" until a setter replaces it.
 */
package com.zalrorix.portals_package3399.parse.yellow1_8;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 产品(1.8企业产品、2.5分类产品、1.4产品搜索的列表项)
 */
public class Product implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;
	private String productId;
	private String productName;
	private String productPrice;
	private String productIntro;
	private String productRemark;
	private String productPic;
	private String enterpriseName;
	/**
	 * Because of this default, a product built without an IsVip element still has a non-null value
	 * here.
	 */
	private String isVip = "no";

	public Product() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; reading them in any other
	 * order would shift values between fields.
	 */
	private Product(Parcel in) {
		productId = in.readString();
		productName = in.readString();
		productPrice = in.readString();
		productIntro = in.readString();
		productRemark = in.readString();
		productPic = in.readString();
		enterpriseName = in.readString();
		isVip = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(productId);
		out.writeString(productName);
		out.writeString(productPrice);
		out.writeString(productIntro);
		out.writeString(productRemark);
		out.writeString(productPic);
		out.writeString(enterpriseName);
		out.writeString(isVip);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written into the parcel, so no content flags are reported.
		return 0;
	}

	/**
	 * Android rebuilds Products from a Parcel and sizes arrays of them through this field; the
	 * Parcelable contract requires it to be a static field named CREATOR.
	 */
	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		public Product createFromParcel(Parcel in) {
			return new Product(in);
		}

		public Product[] newArray(int size) {
			return new Product[size];
		}
	};

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductIntro() {
		return productIntro;
	}

	public void setProductIntro(String productIntro) {
		this.productIntro = productIntro;
	}

	public String getProductRemark() {
		return productRemark;
	}

	public void setProductRemark(String productRemark) {
		this.productRemark = productRemark;
	}

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}
}
