package app.source;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import model.Device;

public interface ItemSource {
  Object saveItem(Device item, Continuation<? super Unit> continuation);

  Object countItems(String address, Continuation<? super Integer> continuation);

  Object loadItems(Continuation<? super List<Device>> continuation);
}
