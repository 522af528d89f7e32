// Stand-in for the ONE store in-app purchase service interface (AIDL,
// com.onestore.extern.iap.IInAppPurchaseService). The service itself lives in the ONE store app,
// which this machine does not have; a test binds its own Stub.
package com.onestore.extern.iap;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppPurchaseService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String productType, String continuationKey) throws RemoteException;

    Bundle consumePurchase(int apiVersion, String packageName, String purchaseId) throws RemoteException;

    Bundle getProductDetails(int apiVersion, String packageName, String productType, Bundle productsBundle) throws RemoteException;

    Bundle getPurchaseIntent(int apiVersion, String packageName, String productId, String productName,
            String productType, String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppPurchaseService {
        public static IInAppPurchaseService asInterface(IBinder binder) {
            // A remote binder gives null here; generated AIDL code wraps it in a proxy.
            return binder instanceof IInAppPurchaseService ? (IInAppPurchaseService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
