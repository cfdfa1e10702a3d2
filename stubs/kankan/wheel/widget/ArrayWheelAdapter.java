/*
 * Stand-in for the kankan wheel widget library, which no registry serves: a small working
 * picker with only the members this app calls. This file holds the items a wheel shows.
 */
package kankan.wheel.widget;

public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return String.valueOf(items[index]);
	}
}
