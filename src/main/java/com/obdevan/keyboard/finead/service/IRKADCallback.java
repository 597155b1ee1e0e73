package com.obdevan.keyboard.finead.service;

/**
 * Callback of the real-time ad service (AIDL style): the result of one request, the response as
 * RKADResponse JSON.
 */
public interface IRKADCallback extends android.os.IInterface {
    void onReceiveResult(boolean isSuccess, String json) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IRKADCallback {
        private static final String DESCRIPTOR = "com.obdevan.keyboard.finead.service.IRKADCallback";
        static final int TRANSACTION_onReceiveResult = android.os.IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRKADCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRKADCallback) {
                return (IRKADCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onReceiveResult) {
                data.enforceInterface(DESCRIPTOR);
                boolean isSuccess = data.readInt() != 0;
                String json = data.readString();
                onReceiveResult(isSuccess, json);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRKADCallback {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceiveResult(boolean isSuccess, String json) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isSuccess ? 1 : 0);
                    data.writeString(json);
                    remote.transact(TRANSACTION_onReceiveResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
