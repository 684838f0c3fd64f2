/*
 * Models an address record that Gson reads from JSON as an info object, an _id string and a list
 * of child entries, mapped to the nested AddressInfo and AddressChild types. AddressInfo is a flat
 * record whose int flags are exposed both raw and as booleans that are true for any positive
 * value, next to two fields that are real booleans. Each of the three classes has equals, hashCode
 * and toString over all of its fields. Address's versions call into those of its nested objects,
 * so a change to a nested type's equality changes Address equality too.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Address {
    /**
     * Filled from the JSON key info; null when that key is absent.
     */
    @SerializedName("info")
    private AddressInfo addressInfo;
    /**
     * Filled from the key _id, unlike AddressChild.id, which is read from a plain id key.
     */
    @SerializedName("_id")
    private String id;
    /**
     * Filled from the JSON key list; null when that key is absent.
     */
    @SerializedName("list")
    private AddressChild[] addressChildren;

    public Address() {
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(final AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this object.
     */
    public AddressChild[] getAddressChildren() {
        return addressChildren;
    }

    public void setAddressChildren(final AddressChild[] addressChildren) {
        this.addressChildren = addressChildren;
    }

    @Override
    public String toString() {
        // deepToString prints each child through AddressChild.toString, and info prints through
        // AddressInfo.toString.
        return "Address(addressInfo=" + this.getAddressInfo() + ", id=" + this.getId() + ", addressChildren=" + Arrays.deepToString(this.getAddressChildren()) + ")";
    }

    /**
     * Subclasses may override this to stay unequal to a plain Address; equals calls it on the
     * other object.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Address;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Address)) return false;
        Address other = (Address) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$addressInfo = this.getAddressInfo();
        Object other$addressInfo = other.getAddressInfo();
        // Delegates to AddressInfo.equals, which checks all of its fields.
        if (this$addressInfo == null ? other$addressInfo != null : !this$addressInfo.equals(other$addressInfo)) return false;
        Object this$id = this.getId();
        Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        // Compares children in order through AddressChild.equals; null and an empty array are not
        // equal.
        if (!Arrays.deepEquals(this.getAddressChildren(), other.getAddressChildren())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $addressInfo = this.getAddressInfo();
        // A null info adds 0; otherwise it adds the value from AddressInfo.hashCode, consistent
        // with the equality check.
        result = result * PRIME + ($addressInfo == null ? 0 : $addressInfo.hashCode());
        Object $id = this.getId();
        result = result * PRIME + ($id == null ? 0 : $id.hashCode());
        // deepHashCode uses AddressChild.hashCode for each element, matching the deepEquals check
        // above, and gives 0 for null.
        result = result * PRIME + Arrays.deepHashCode(this.getAddressChildren());
        return result;
    }

    public static class AddressInfo {
        /**
         * Int flag: getIsEms returns the raw number and isEms() returns true for any value above
         * 0. isCod, hasChildren, isService, isApp and isPos follow the same pattern.
         */
        private int isEms;
        private String code;
        private int isCod;
        /**
         * bigMoney, codFee and postage are floats, compared with Float.compare and hashed with
         * floatToIntBits so that equals and hashCode agree.
         */
        private float bigMoney;
        private String fullName;
        private String carrierName;
        /**
         * Unlike the int flags, isBig and isDirectly are booleans, read through isBig() and
         * isDirectly() and set through setBig and setDirectly.
         */
        private boolean isBig;
        private float codFee;
        private boolean isDirectly;
        /**
         * areaType and state are plain ints with no boolean view; equals and hashCode use them
         * raw.
         */
        private int areaType;
        private int state;
        private String warehouse;
        private String moreCarrier;
        private String postCode;
        private int hasChildren;
        private String delivery;
        private int isService;
        private float postage;
        private String name;

        /**
         * isApp and isPos follow the int flag pattern described for isEms.
         */
        private int isApp;
        private int isPos;
        private String parentCode;

        public AddressInfo() {
        }

        public int getIsEms() {
            return isEms;
        }

        /**
         * Returns true for any positive value, so 2 counts as set while 0 and -1 do not.
         */
        public boolean isEms() {
            return isEms > 0;
        }

        /**
         * Stores the int as given with no range check, so values other than 0 and 1 are kept and
         * later compared raw by equals.
         */
        public void setIsEms(final int isEms) {
            this.isEms = isEms;
        }

        public String getCode() {
            return code;
        }

        public void setCode(final String code) {
            this.code = code;
        }

        public int getIsCod() {
            return isCod;
        }

        public boolean isCod() {
            return isCod > 0;
        }

        public void setIsCod(final int isCod) {
            this.isCod = isCod;
        }

        public float getBigMoney() {
            return bigMoney;
        }

        public void setBigMoney(final float bigMoney) {
            this.bigMoney = bigMoney;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(final String fullName) {
            this.fullName = fullName;
        }

        public String getCarrierName() {
            return carrierName;
        }

        public void setCarrierName(final String carrierName) {
            this.carrierName = carrierName;
        }

        public boolean isBig() {
            return isBig;
        }

        public void setBig(final boolean isBig) {
            this.isBig = isBig;
        }

        public float getCodFee() {
            return codFee;
        }

        public void setCodFee(final float codFee) {
            this.codFee = codFee;
        }

        public boolean isDirectly() {
            return isDirectly;
        }

        public void setDirectly(final boolean isDirectly) {
            this.isDirectly = isDirectly;
        }

        public int getAreaType() {
            return areaType;
        }

        public void setAreaType(final int areaType) {
            this.areaType = areaType;
        }

        public int getState() {
            return state;
        }

        public void setState(final int state) {
            this.state = state;
        }

        public String getWarehouse() {
            return warehouse;
        }

        public void setWarehouse(final String warehouse) {
            this.warehouse = warehouse;
        }

        public String getMoreCarrier() {
            return moreCarrier;
        }

        public void setMoreCarrier(final String moreCarrier) {
            this.moreCarrier = moreCarrier;
        }

        public String getPostCode() {
            return postCode;
        }

        public void setPostCode(final String postCode) {
            this.postCode = postCode;
        }

        public int getHasChildren() {
            return hasChildren;
        }

        public void setHasChildren(final int hasChildren) {
            this.hasChildren = hasChildren;
        }

        /**
         * Same rule as the other flags: true only when the stored int is above 0.
         */
        public boolean hasChildren() {
            return hasChildren > 0;
        }

        public String getDelivery() {
            return delivery;
        }

        public void setDelivery(final String delivery) {
            this.delivery = delivery;
        }

        public int getIsService() {
            return isService;
        }

        public boolean isService() {
            return isService > 0;
        }

        public void setIsService(final int isService) {
            this.isService = isService;
        }

        public float getPostage() {
            return postage;
        }

        public void setPostage(final float postage) {
            this.postage = postage;
        }

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public int getIsApp() {
            return isApp;
        }

        public boolean isApp() {
            return isApp > 0;
        }

        public void setIsApp(final int isApp) {
            this.isApp = isApp;
        };

        public int getIsPos() {
            return isPos;
        }

        public boolean isPos() {
            return isPos > 0;
        }

        public void setIsPos(final int isPos) {
            this.isPos = isPos;
        }

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(final String parentCode) {
            this.parentCode = parentCode;
        }

        @Override
        public String toString() {
            // Prints the int flags as raw numbers but isBig and isDirectly as true or false.
            return "Address.AddressInfo(isEms=" + this.getIsEms() + ", code=" + this.getCode() + ", isCod=" + this.getIsCod() + ", bigMoney=" + this.getBigMoney() + ", fullName=" + this.getFullName() + ", carrierName=" + this.getCarrierName() + ", isBig=" + this.isBig() + ", codFee=" + this.getCodFee() + ", isDirectly=" + this.isDirectly() + ", areaType=" + this.getAreaType() + ", state=" + this.getState() + ", warehouse=" + this.getWarehouse() + ", moreCarrier=" + this.getMoreCarrier() + ", postCode=" + this.getPostCode() + ", hasChildren=" + this.getHasChildren() + ", delivery=" + this.getDelivery() + ", isService=" + this.getIsService() + ", postage=" + this.getPostage() + ", name=" + this.getName() + ", isApp=" + this.getIsApp() + ", isPos=" + this.getIsPos() + ", parentCode=" + this.getParentCode() + ")";
        }

        protected boolean canEqual(Object other) {
            return other instanceof AddressInfo;
        }

        @Override
        public boolean equals(Object o) {
            // The same instance returns true before any field is read.
            if (o == this) return true;
            if (!(o instanceof AddressInfo)) return false;
            AddressInfo other = (AddressInfo) o;
            // Lets a subclass override canEqual to stay unequal to plain AddressInfo objects.
            if (!other.canEqual((Object) this)) return false;
            // Int flags are compared raw, so 1 and 2 differ even though isEms() is true for both.
            if (this.getIsEms() != other.getIsEms()) return false;
            Object this$code = this.getCode();
            Object other$code = other.getCode();
            // Strings are compared null-safely: both null counts as equal, one null as unequal.
            if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
            if (this.getIsCod() != other.getIsCod()) return false;
            // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike
            // ==, which keeps equals in step with floatToIntBits in hashCode.
            if (Float.compare(this.getBigMoney(), other.getBigMoney()) != 0) return false;
            Object this$fullName = this.getFullName();
            Object other$fullName = other.getFullName();
            if (this$fullName == null ? other$fullName != null : !this$fullName.equals(other$fullName)) return false;
            Object this$carrierName = this.getCarrierName();
            Object other$carrierName = other.getCarrierName();
            if (this$carrierName == null ? other$carrierName != null : !this$carrierName.equals(other$carrierName)) return false;
            if (this.isBig() != other.isBig()) return false;
            if (Float.compare(this.getCodFee(), other.getCodFee()) != 0) return false;
            if (this.isDirectly() != other.isDirectly()) return false;
            if (this.getAreaType() != other.getAreaType()) return false;
            if (this.getState() != other.getState()) return false;
            Object this$warehouse = this.getWarehouse();
            Object other$warehouse = other.getWarehouse();
            if (this$warehouse == null ? other$warehouse != null : !this$warehouse.equals(other$warehouse)) return false;
            Object this$moreCarrier = this.getMoreCarrier();
            Object other$moreCarrier = other.getMoreCarrier();
            if (this$moreCarrier == null ? other$moreCarrier != null : !this$moreCarrier.equals(other$moreCarrier)) return false;
            Object this$postCode = this.getPostCode();
            Object other$postCode = other.getPostCode();
            if (this$postCode == null ? other$postCode != null : !this$postCode.equals(other$postCode)) return false;
            if (this.getHasChildren() != other.getHasChildren()) return false;
            Object this$delivery = this.getDelivery();
            Object other$delivery = other.getDelivery();
            if (this$delivery == null ? other$delivery != null : !this$delivery.equals(other$delivery)) return false;
            if (this.getIsService() != other.getIsService()) return false;
            if (Float.compare(this.getPostage(), other.getPostage()) != 0) return false;
            Object this$name = this.getName();
            Object other$name = other.getName();
            if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
            if (this.getIsApp() != other.getIsApp()) return false;
            if (this.getIsPos() != other.getIsPos()) return false;
            Object this$parentCode = this.getParentCode();
            Object other$parentCode = other.getParentCode();
            if (this$parentCode == null ? other$parentCode != null : !this$parentCode.equals(other$parentCode)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the same fields in the same order as equals: start at 1, then multiply by
            // 59 and add each field's hash.
            int PRIME = 59;
            int result = 1;
            // Int fields are added directly; with isEms 1 the result after this step is 1 * 59 + 1
            // = 60.
            result = result * PRIME + this.getIsEms();
            Object $code = this.getCode();
            result = result * PRIME + ($code == null ? 0 : $code.hashCode());
            result = result * PRIME + this.getIsCod();
            // floatToIntBits gives 0 for 0.0f but 0x80000000 for -0.0f, matching Float.compare, so
            // the two zeros contribute different values just as they compare unequal.
            result = result * PRIME + Float.floatToIntBits(this.getBigMoney());
            Object $fullName = this.getFullName();
            result = result * PRIME + ($fullName == null ? 0 : $fullName.hashCode());
            Object $carrierName = this.getCarrierName();
            result = result * PRIME + ($carrierName == null ? 0 : $carrierName.hashCode());
            // A boolean adds 79 when true and 97 when false, so the two states change the hash
            // differently; isDirectly below uses the same pair.
            result = result * PRIME + (this.isBig() ? 79 : 97);
            result = result * PRIME + Float.floatToIntBits(this.getCodFee());
            result = result * PRIME + (this.isDirectly() ? 79 : 97);
            result = result * PRIME + this.getAreaType();
            result = result * PRIME + this.getState();
            Object $warehouse = this.getWarehouse();
            result = result * PRIME + ($warehouse == null ? 0 : $warehouse.hashCode());
            Object $moreCarrier = this.getMoreCarrier();
            result = result * PRIME + ($moreCarrier == null ? 0 : $moreCarrier.hashCode());
            Object $postCode = this.getPostCode();
            result = result * PRIME + ($postCode == null ? 0 : $postCode.hashCode());
            result = result * PRIME + this.getHasChildren();
            Object $delivery = this.getDelivery();
            result = result * PRIME + ($delivery == null ? 0 : $delivery.hashCode());
            result = result * PRIME + this.getIsService();
            result = result * PRIME + Float.floatToIntBits(this.getPostage());
            Object $name = this.getName();
            result = result * PRIME + ($name == null ? 0 : $name.hashCode());
            result = result * PRIME + this.getIsApp();
            result = result * PRIME + this.getIsPos();
            Object $parentCode = this.getParentCode();
            result = result * PRIME + ($parentCode == null ? 0 : $parentCode.hashCode());
            return result;
        }
    }

    /**
     * Holds one entry of the list array as an id and name pair, read from keys spelled like the
     * fields. Its equality and hash cover both strings, and Address uses them for its children.
     */
    public static class AddressChild {
        private String id;
        private String name;

        public AddressChild() {
        }

        public String getId() {
            return id;
        }

        public void setId(final String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Address.AddressChild(id=" + this.getId() + ", name=" + this.getName() + ")";
        }

        protected boolean canEqual(Object other) {
            return other instanceof AddressChild;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof AddressChild)) return false;
            AddressChild other = (AddressChild) o;
            // Asks the other object's canEqual so a subclass overriding it can refuse equality in
            // either direction.
            if (!other.canEqual((Object) this)) return false;
            Object this$id = this.getId();
            Object other$id = other.getId();
            // Null-safe check: two null ids are equal, while a null and a non-null id are not;
            // name below follows the same rule.
            if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
            Object this$name = this.getName();
            Object other$name = other.getName();
            if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Starts at 1 and multiplies by 59 before adding each field, so the field order
            // affects the result.
            int PRIME = 59;
            int result = 1;
            Object $id = this.getId();
            // A null field adds 0; otherwise it adds the String hash, so equal ids and names give
            // equal results.
            result = result * PRIME + ($id == null ? 0 : $id.hashCode());
            Object $name = this.getName();
            result = result * PRIME + ($name == null ? 0 : $name.hashCode());
            return result;
        }
    }
}
