/*
 * Looks up a stored food whose foodOrigin equals a scanned barcode, and keeps two observable
 * flags, scanning and loaded, that both start false. The repository is built once in the
 * constructor from the database's food DAO.
 */
package app.calendar;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.dao.FoodDao;
import app.dao.FoodRepository;
import com.lannero.caloriecounter.database.AppDatabase;
import kotlin.jvm.internal.Intrinsics;

public final class BarcodeViewModel extends AndroidViewModel {
    public final MutableLiveData<Boolean> loaded;
    public final FoodRepository foodRepository;
    public MutableLiveData<Boolean> scanning;

    public BarcodeViewModel(Application application) {
        super(application);
        this.scanning = new MutableLiveData<>();
        this.loaded = new MutableLiveData<>();
        // Construction throws when no database instance is returned, so a built object always has
        // foodRepository set.
        AppDatabase instance = AppDatabase.getInstance(application);
        if (instance != null) {
            FoodDao foodDao = instance.getFoodDao();
            this.foodRepository = new FoodRepository(foodDao);
            this.scanning.setValue(Boolean.FALSE);
            this.loaded.setValue(Boolean.FALSE);
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final Food findFoodByBarcode(String barcode) {
        if (barcode != null) {
            // Scans every food the repository loads and returns the first whose foodOrigin equals
            // the barcode; it returns null when none match, and a null barcode throws.
            for (Food food : this.foodRepository.loadAllFoods()) {
                if (Intrinsics.areEqual(food.foodOrigin, barcode)) {
                    return food;
                }
            }
            return null;
        }
        Intrinsics.checkNotNullParameter(barcode, "barcode");
        throw null;
    }
}
