/*
 * Holds the chosen address row index and the address text. Each setter stores its value and then
 * broadcasts its own message id, so listeners react to the position and to the final address
 * separately.
 */
package cn.com.i90s.android.moments;

import com.brarario.android.vl.VLModel;

public class AddressModel extends VLModel {
    private int mAddressPosi;
    private String mAddress;

    public static final int ADDRESS_POSITION_CHANGED = 24;
    public static final int ADDRESS_CHANGED = 25;

    public void setAddressPosition(int add){
        this.mAddressPosi = add;
        broadcastMessage(ADDRESS_POSITION_CHANGED, null, null);
    }

    public int getAddressPosition(){
        return mAddressPosi;
    }

    public void setAddress(String add){
        this.mAddress = add;
        broadcastMessage(ADDRESS_CHANGED, null, null);
    }

    public String getAddress(){
        return mAddress;
    }
}
