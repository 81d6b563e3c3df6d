package app.calendar;

import android.app.Application;

import app.dao.FoodDao;
import app.dao.FoodRepository;
import com.lannero.caloriecounter.database.AppDatabase;

public final class BarcodeViewModel extends k.o.a {
    public final k.o.p_2<Boolean> loaded;
    public final FoodRepository foodRepository;
    public k.o.p_2<Boolean> scanning;

    /**
     * Throws if the database instance is null, so foodRepository is always set once construction
     * succeeds.
     */
    public BarcodeViewModel(Application application) {
        if (application == null) {
            n.l.b.e_2.f("application");
            throw null;
        }
        super(application);
        this.scanning = new k.o.p_2<>();
        this.loaded = new k.o.p_2<>();
        AppDatabase instance = AppDatabase.getInstance(application);
        if (instance != null) {
            FoodDao entryDao = instance.getEntryDao();
            this.foodRepository = new FoodRepository(entryDao);
            this.scanning.i(Boolean.FALSE);
            this.loaded.i(Boolean.FALSE);
            return;
        }
        n.l.b.e_2.e();
        throw null;
    }

    /**
     * Linear scan over every stored food, matching on foodOrigin, which holds the barcode. Returns
     * the first match, or null if none matches.
     */
    public final Food findFoodByBarcode(String barcode) {
        if (barcode != null) {
            for (Object obj : this.foodRepository.loadAllFoods()) {
                if (n.l.b.e_2.a(((Food) obj).foodOrigin, barcode)) {
                    return (Food) obj;
                }
            }
            return null;
        }
        n.l.b.e_2.f("barcode");
        throw null;
    }
}
