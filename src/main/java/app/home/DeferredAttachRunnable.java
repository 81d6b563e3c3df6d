package app.home;

/**
 * Posted for later so the scanner is reattached after the view is ready.
 */
public final class DeferredAttachRunnable implements Runnable {
    public final ReminderUpdater owner;

    public DeferredAttachRunnable(ReminderUpdater reminderUpdater) {
        this.owner = reminderUpdater;
    }

    // Hands the scanner back to the fragment and resumes its preview
    @Override
    public final void run() {
        BarcodeScanFragment barcodeScanFragment = this.owner.fragment;
        p.a.a.b.a codeScannerView = barcodeScanFragment.barcodeView;
        // A null barcodeView throws; a missing preview only skips the resume step.
        if (codeScannerView != null) {
            codeScannerView.A = barcodeScanFragment;
            p.a.a.a.d preview = codeScannerView.f;
            if (preview != null) {
                preview.f();
                return;
            }
            return;
        }
        throw new NullPointerException();
    }
}
