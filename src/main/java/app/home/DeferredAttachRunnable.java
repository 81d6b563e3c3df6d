/*
 * Runnable holding a scan fragment; when run, it restarts the scanner view's camera preview with
 * that fragment as the result handler.
 */
package app.home;

public final class DeferredAttachRunnable implements Runnable {
    public final BarcodeScanFragment2 owner;

    public DeferredAttachRunnable(BarcodeScanFragment2 owner) {
        this.owner = owner;
    }

    // Hands the scanner back to the fragment and resumes its preview
    @Override
    public final void run() {
        BarcodeScanFragment barcodeScanFragment = this.owner;
        me.dm7.barcodescanner.zxing.ZXingScannerView codeScannerView = barcodeScanFragment.getBarcodeView();
        if (codeScannerView != null) {
            codeScannerView.resumeCameraPreview(barcodeScanFragment);
            return;
        }
        // A scanner view that is absent at run time ends in a NullPointerException.
        throw new NullPointerException();
    }
}
