package com.obdevan.keyboard.finead.service;

/**
 * The real-time ad service (AIDL style), bound with its class name as action: it takes RKADRequest
 * JSON and answers through the registered callbacks.
 */
public interface IRKADService extends android.os.IInterface {
    void initService() throws android.os.RemoteException;

    void registerCallback(IRKADCallback callback) throws android.os.RemoteException;

    void unRegisterCallback(IRKADCallback callback) throws android.os.RemoteException;

    void requestADData(String json) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IRKADService {
        private static final String DESCRIPTOR = "com.obdevan.keyboard.finead.service.IRKADService";
        static final int TRANSACTION_initService = android.os.IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unRegisterCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_requestADData = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRKADService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRKADService) {
                return (IRKADService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initService:
                    data.enforceInterface(DESCRIPTOR);
                    initService();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IRKADCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unRegisterCallback(IRKADCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestADData:
                    data.enforceInterface(DESCRIPTOR);
                    requestADData(data.readString());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRKADService {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            /**
             * argument: none, an IRKADCallback, or a String.
             */
            private void call(int code, boolean hasArgument, Object argument) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_requestADData) {
                        data.writeString((String) argument);
                    } else if (hasArgument) {
                        data.writeStrongBinder(argument != null ? ((IRKADCallback) argument).asBinder() : null);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void initService() throws android.os.RemoteException {
                call(TRANSACTION_initService, false, null);
            }

            @Override
            public void registerCallback(IRKADCallback callback) throws android.os.RemoteException {
                call(TRANSACTION_registerCallback, true, callback);
            }

            @Override
            public void unRegisterCallback(IRKADCallback callback) throws android.os.RemoteException {
                call(TRANSACTION_unRegisterCallback, true, callback);
            }

            @Override
            public void requestADData(String json) throws android.os.RemoteException {
                call(TRANSACTION_requestADData, true, json);
            }
        }
    }
}
