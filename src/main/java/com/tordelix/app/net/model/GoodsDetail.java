/*
 * Holds one product's detail record as it arrives in JSON, with Gson mapping the snake_case or
 * singular keys onto the fields marked SerializedName and Lombok Data generating the accessors.
 * The same record is Parcelable, so it can be flattened into an Android Parcel and rebuilt. The
 * nested Size (holding SizeAttr pairs) and Extra types are flattened by the same scheme. The
 * Parcel constructor must read every field in exactly the order writeToParcel writes it, because a
 * Parcel carries no field names. Adding, removing or reordering a field means changing both
 * methods in step.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
public class GoodsDetail implements Parcelable {

    private String clothType;
    private String code;
    private String priceLabel;
    private String materialLabel;
    private String color;
    @SerializedName("image")
    private String[] images;
    private String brandName;
    private String bodyType;
    private String species;
    private String goodsType;
    private String fabric;
    private int goodsId;
    private int id;
    @SerializedName("size")
    private Size[] sizes;
    private int stock;
    private int activityId;
    private String season;
    private double price;
    /**
     * Boxed so a missing VIP price stays null, unlike price and marketPrice, which default to 0.0.
     * The parcel code uses writeValue and readValue for this reason.
     */
    private Double vipPrice;
    private String sellPoint;
    private double marketPrice;
    private boolean sizeHide;
    private String descLabel;
    private String desc;
    private String name;
    private int realStock;
    private int age;
    @SerializedName("detail_img")
    private String[] detailImages;
    @SerializedName("end_timestamp")
    private long endTimestampSec;
    private String bigGoodMsg;
    @SerializedName("deliver_msg")
    private String deliveryMsg;
    /**
     * Kept as an int because that is what is stored and parcelled, but callers see it as a boolean
     * through the two methods below.
     */
    private int collected;
    @SerializedName("extra_msg")
    private Extra[] extras;
    @SerializedName("material")
    private Extra[] materials;

    public boolean isCollected() {
        // Any positive count reads as collected, so 1 and 5 both give true, while 0 and negative
        // values give false.
        return collected > 0;
    }

    public void setCollected(boolean isCollected) {
        // Always normalises to 1 or 0, so a stored value of 5 becomes 1 after a round trip through
        // this setter.
        this.collected = isCollected ? 1 : 0;
    }


    @Data
    public static class Extra implements Parcelable {
        private String title;
        private String content;

        public Extra() {

        }

        /**
         * Reads the two strings in the order writeToParcel writes them, title first.
         */
        Extra(Parcel p) {
            this.title = p.readString();
            this.content = p.readString();
        }

        /**
         * Android looks up this static field by name to rebuild Extra instances, including
         * elements of the parcelled arrays below.
         */
        public static final Creator<Extra> CREATOR = new Creator<Extra>() {

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }

            @Override
            public Extra createFromParcel(Parcel source) {
                return new Extra(source);
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.content);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @Data
    @NoArgsConstructor
    public static class Size implements Parcelable {
        /** 限制订购数量 */
        private int stockLimit;

        private String mark;

        private int realStock;

        @SerializedName(value = "attr")
        private SizeAttr[] sizeAttrs;

        private int stock;

        Size(Parcel p) {
            this.stockLimit = p.readInt();
            this.mark = p.readString();
            this.realStock = p.readInt();
            // readParcelableArray hands back a Parcelable[] whose runtime type is not SizeAttr[],
            // so casting the whole array would fail; each element is cast and copied instead. If
            // null was written, sizeAttrs stays null.
            Parcelable[] ps = p.readParcelableArray(SizeAttr.class.getClassLoader());

            if (ps != null) {
                this.sizeAttrs = new SizeAttr[ps.length];
                for (int i = 0; i < ps.length; i ++) {
                    this.sizeAttrs[i] = (SizeAttr) ps[i];
                }
            }

            this.stock = p.readInt();
        }

        public static final Creator<Size> CREATOR = new Creator<Size>() {

            @Override
            public Size[] newArray(int size) {
                return new Size[size];
            }

            @Override
            public Size createFromParcel(Parcel source) {
                return new Size(source);
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.stockLimit);
            dest.writeString(this.mark);
            dest.writeInt(this.realStock);
            dest.writeParcelableArray(this.sizeAttrs, flags);
            dest.writeInt(this.stock);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Data
        public static class SizeAttr implements Parcelable {
            private String name;
            private String value;

            public SizeAttr() {

            }

            SizeAttr(Parcel p) {
                this.name = p.readString();
                this.value = p.readString();
            }

            public static final Creator<SizeAttr> CREATOR = new Creator<SizeAttr>() {

                @Override
                public SizeAttr[] newArray(int size) {
                    return new SizeAttr[size];
                }

                @Override
                public SizeAttr createFromParcel(Parcel source) {
                    return new SizeAttr(source);
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                dest.writeString(this.value);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }

    public GoodsDetail() {

    }

    GoodsDetail(Parcel p) {
        this.clothType = p.readString();
        this.code = p.readString();
        this.priceLabel = p.readString();
        this.materialLabel = p.readString();
        this.color = p.readString();
        // createStringArray mirrors writeStringArray, so a null array written out comes back as
        // null rather than empty.
        this.images = p.createStringArray();
        this.brandName = p.readString();
        this.bodyType = p.readString();
        this.species = p.readString();
        this.goodsType = p.readString();
        this.fabric = p.readString();
        this.goodsId = p.readInt();
        this.id = p.readInt();

        // Same copy-and-cast step as in Size. For example, three parcelled sizes yield a new
        // Size[3] filled element by element, while a null array leaves sizes null.
        Parcelable[] ps = p.readParcelableArray(Size.class.getClassLoader());

        if (ps != null) {
            this.sizes = new Size[ps.length];
            for (int i = 0; i < ps.length; i ++) {
                this.sizes[i] = (Size) ps[i];
            }
        }

        this.stock = p.readInt();
        this.activityId = p.readInt();
        this.season = p.readString();
        this.price = p.readDouble();
        // Paired with writeValue, which writes a type tag so that null and a present Double are
        // both restored.
        this.vipPrice = (Double) p.readValue(Double.class.getClassLoader());
        this.sellPoint = p.readString();
        this.marketPrice = p.readDouble();
        // The boolean travels as one byte, written as 1 or 0; any non-zero byte reads back as
        // true.
        this.sizeHide = p.readByte() != 0;
        this.descLabel = p.readString();
        this.desc = p.readString();
        this.name = p.readString();
        this.realStock = p.readInt();
        this.age = p.readInt();
        this.detailImages = p.createStringArray();
        this.endTimestampSec = p.readLong();
        this.bigGoodMsg = p.readString();
        this.deliveryMsg = p.readString();
        this.collected = p.readInt();
        // Two Extra arrays are read back to back, extras first and then materials. Swapping these
        // blocks would silently exchange the two lists, because both have the same element type.
        ps = p.readParcelableArray(Extra.class.getClassLoader());

        if (ps != null) {
            this.extras = new Extra[ps.length];
            for (int i = 0; i < ps.length; i ++) {
                this.extras[i] = (Extra) ps[i];
            }
        }

        ps = p.readParcelableArray(Extra.class.getClassLoader());

        if (ps != null) {
            this.materials = new Extra[ps.length];
            for (int i = 0; i < ps.length; i ++) {
                this.materials[i] = (Extra) ps[i];
            }
        }
    }

    /**
     * Used by Android to rebuild a GoodsDetail from a Parcel. newArray allocates typed arrays for
     * parcelled collections of this class.
     */
    public static final Creator<GoodsDetail> CREATOR = new Creator<GoodsDetail>() {

        @Override
        public GoodsDetail[] newArray(int size) {
            return new GoodsDetail[size];
        }

        @Override
        public GoodsDetail createFromParcel(Parcel source) {
            return new GoodsDetail(source);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clothType);
        dest.writeString(this.code);
        dest.writeString(this.priceLabel);
        dest.writeString(this.materialLabel);
        dest.writeString(this.color);
        dest.writeStringArray(this.images);
        dest.writeString(this.brandName);
        dest.writeString(this.bodyType);
        dest.writeString(this.species);
        dest.writeString(this.goodsType);
        dest.writeString(this.fabric);
        dest.writeInt(this.goodsId);
        dest.writeInt(this.id);
        // flags are passed through to each Size, which passes them on to its SizeAttr elements.
        dest.writeParcelableArray(this.sizes, flags);
        dest.writeInt(this.stock);
        dest.writeInt(this.activityId);
        dest.writeString(this.season);
        dest.writeDouble(this.price);
        dest.writeValue(this.vipPrice);
        dest.writeString(this.sellPoint);
        dest.writeDouble(this.marketPrice);
        // Encoded as 1 or 0 to match the readByte() != 0 test on the read side.
        dest.writeByte(this.sizeHide ? (byte) 1 : (byte) 0);
        dest.writeString(this.descLabel);
        dest.writeString(this.desc);
        dest.writeString(this.name);
        dest.writeInt(this.realStock);
        dest.writeInt(this.age);
        dest.writeStringArray(this.detailImages);
        dest.writeLong(this.endTimestampSec);
        dest.writeString(this.bigGoodMsg);
        dest.writeString(this.deliveryMsg);
        dest.writeInt(this.collected);
        // Written in the same order as read: extras first, then materials.
        dest.writeParcelableArray(this.extras, flags);
        dest.writeParcelableArray(this.materials, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
