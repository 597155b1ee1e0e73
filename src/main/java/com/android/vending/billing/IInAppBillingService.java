/*
 * What the aidl tool generates from IInAppBillingService.aidl (Google Play in-app billing, version 3):
 * the interface, its Stub and Proxy, with the generated parcel layout, for the three calls the theme
 * shop makes. They keep their transaction numbers in Play's interface (isBillingSupported, which
 * nothing calls, is FIRST_CALL_TRANSACTION + 0).
 */
package com.android.vending.billing;

public interface IInAppBillingService extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.android.vending.billing.IInAppBillingService
  {
    private static final java.lang.String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.android.vending.billing.IInAppBillingService interface,
     * generating a proxy if needed.
     */
    public static com.android.vending.billing.IInAppBillingService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.android.vending.billing.IInAppBillingService))) {
        return ((com.android.vending.billing.IInAppBillingService)iin);
      }
      return new com.android.vending.billing.IInAppBillingService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(descriptor);
        return true;
      }
      if (code < TRANSACTION_getSkuDetails || code > TRANSACTION_getPurchases) {
        return super.onTransact(code, data, reply, flags);
      }
      data.enforceInterface(descriptor);
      int _arg0 = data.readInt();
      java.lang.String _arg1 = data.readString();
      android.os.Bundle _result;
      switch (code)
      {
        case TRANSACTION_getSkuDetails:
        {
          java.lang.String _arg2 = data.readString();
          android.os.Bundle _arg3 = (0!=data.readInt()) ? android.os.Bundle.CREATOR.createFromParcel(data) : null;
          _result = this.getSkuDetails(_arg0, _arg1, _arg2, _arg3);
          break;
        }
        case TRANSACTION_getBuyIntent:
        {
          java.lang.String _arg2 = data.readString();
          java.lang.String _arg3 = data.readString();
          java.lang.String _arg4 = data.readString();
          _result = this.getBuyIntent(_arg0, _arg1, _arg2, _arg3, _arg4);
          break;
        }
        default:
        {
          java.lang.String _arg2 = data.readString();
          java.lang.String _arg3 = data.readString();
          _result = this.getPurchases(_arg0, _arg1, _arg2, _arg3);
          break;
        }
      }
      reply.writeNoException();
      if ((_result!=null)) {
        reply.writeInt(1);
        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
      }
      else {
        reply.writeInt(0);
      }
      return true;
    }
    private static class Proxy implements com.android.vending.billing.IInAppBillingService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      /** Sends the call and reads back the Bundle it answers. */
      private android.os.Bundle call(int code, android.os.Parcel _data) throws android.os.RemoteException
      {
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          mRemote.transact(code, _data, _reply, 0);
          _reply.readException();
          return (0!=_reply.readInt()) ? android.os.Bundle.CREATOR.createFromParcel(_reply) : null;
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /** The parcel of a call, with the two arguments every call starts with. */
      private static android.os.Parcel start(int apiVersion, java.lang.String packageName)
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        _data.writeInterfaceToken(DESCRIPTOR);
        _data.writeInt(apiVersion);
        _data.writeString(packageName);
        return _data;
      }
      @Override public android.os.Bundle getSkuDetails(int apiVersion, java.lang.String packageName, java.lang.String type, android.os.Bundle skusBundle) throws android.os.RemoteException
      {
        android.os.Parcel _data = start(apiVersion, packageName);
        _data.writeString(type);
        if ((skusBundle!=null)) {
          _data.writeInt(1);
          skusBundle.writeToParcel(_data, 0);
        }
        else {
          _data.writeInt(0);
        }
        return call(Stub.TRANSACTION_getSkuDetails, _data);
      }
      @Override public android.os.Bundle getBuyIntent(int apiVersion, java.lang.String packageName, java.lang.String sku, java.lang.String type, java.lang.String developerPayload) throws android.os.RemoteException
      {
        android.os.Parcel _data = start(apiVersion, packageName);
        _data.writeString(sku);
        _data.writeString(type);
        _data.writeString(developerPayload);
        return call(Stub.TRANSACTION_getBuyIntent, _data);
      }
      @Override public android.os.Bundle getPurchases(int apiVersion, java.lang.String packageName, java.lang.String type, java.lang.String continuationToken) throws android.os.RemoteException
      {
        android.os.Parcel _data = start(apiVersion, packageName);
        _data.writeString(type);
        _data.writeString(continuationToken);
        return call(Stub.TRANSACTION_getPurchases, _data);
      }
    }
    static final int TRANSACTION_getSkuDetails = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getBuyIntent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getPurchases = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
  }
  /**
   * Details of the products listed in skusBundle under "ITEM_ID_LIST": "RESPONSE_CODE" (0 = OK) and
   * "DETAILS_LIST", one JSON text per product (productId, title, price).
   */
  public android.os.Bundle getSkuDetails(int apiVersion, java.lang.String packageName, java.lang.String type, android.os.Bundle skusBundle) throws android.os.RemoteException;
  /**
   * "RESPONSE_CODE" and, when 0, "BUY_INTENT": the PendingIntent of Play's purchase screen, which answers
   * "RESPONSE_CODE" and "INAPP_PURCHASE_DATA". 7 means the product is already owned.
   */
  public android.os.Bundle getBuyIntent(int apiVersion, java.lang.String packageName, java.lang.String sku, java.lang.String type, java.lang.String developerPayload) throws android.os.RemoteException;
  /**
   * The products this user owns: "RESPONSE_CODE", "INAPP_PURCHASE_ITEM_LIST" (product ids) and
   * "INAPP_PURCHASE_DATA_LIST" (JSON texts with productId and purchaseToken).
   */
  public android.os.Bundle getPurchases(int apiVersion, java.lang.String packageName, java.lang.String type, java.lang.String continuationToken) throws android.os.RemoteException;
}
