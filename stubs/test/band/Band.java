/*
 * Stand-in for the fitness band, a device that can't be had here: it runs on Robolectric's
 * Bluetooth shadows (test scope). It shows up in the app's LE scans, offers the Nordic UART
 * service with its RX (write) and TX (notify only) characteristics, records every packet the app
 * writes, and answers from the step and sleep records it is handed: an empty command (the
 * bitmap request) with a 0x46 packet marking the days it holds, and each 0x43 day request with
 * that day's step and sleep packets, closed by a slot 0x5f packet. Dates go out in BCD.
 */
package band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.lanriren.android.band.service.BluetoothLeService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.shadows.ShadowBluetoothGatt;

public class Band {
    private static final int SLOT_CLOSE = 0x5f;

    private final BluetoothDevice device;
    private final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(BluetoothLeService.UUID_NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    /** daysAgo, slot, then the record's bytes from offset 6 on */
    private final List<int[]> records = new ArrayList<int[]>();
    private final List<byte[]> received = new ArrayList<byte[]>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public Band(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        tx.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
    }

    /** Steps the band counted in a 15-minute slot of a day (0 today, 1 yesterday, up to 29). */
    public void addStep(int daysAgo, int slot, int count, int calorie, int distance) {
        records.add(new int[] { daysAgo, slot, 0x00, calorie & 0xff, calorie >> 8, count & 0xff, count >> 8,
                distance & 0xff, distance >> 8 });
    }

    /** The eight movement readings of a slot of sleep. */
    public void addSleep(int daysAgo, int slot, int... readings) {
        int[] record = new int[3 + readings.length];
        record[0] = daysAgo;
        record[1] = slot;
        record[2] = 0xff;
        System.arraycopy(readings, 0, record, 3, readings.length);
        records.add(record);
    }

    /** Reports the band to every LE scan the app runs. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(device, -60, new byte[0]);
        }
    }

    /** Every packet the app wrote, in order. */
    public synchronized List<byte[]> getReceived() {
        return new ArrayList<byte[]>(received);
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Whether the app has closed its GATT client, giving its slot back to the stack. */
    public boolean isReleased() {
        return gatt != null && shadowOf(gatt).isClosed();
    }

    private void connected(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        BluetoothGattService uart = new BluetoothGattService(BluetoothLeService.UUID_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        uart.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLeService.UUID_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        uart.addCharacteristic(tx);
        shadow.addDiscoverableService(uart);
        // the link comes up after connectGatt has returned, as over the air
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(device.getAddress()));
    }

    /** Passes the stack's events on to the app and takes the packets it writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            new Handler(Looper.getMainLooper()).post(() -> app.onConnectionStateChange(g, status, state));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
            receive(c.getValue().clone());
        }
    }

    private void receive(byte[] packet) {
        synchronized (this) {
            received.add(packet);
        }
        if (packet.length == 1) {
            int days = 0;
            for (int[] record : records) {
                days |= 1 << record[0];
            }
            send(0x46, days >>> 24, days >>> 16, days >>> 8, days);
        } else if ((packet[0] & 0xff) == 0x43) {
            int day = packet[1];
            for (int[] record : records) {
                if (record[0] == day) {
                    sendRecord(day, record);
                }
            }
            sendRecord(day, new int[] { day, SLOT_CLOSE, 0x00, 0, 0, 0, 0, 0, 0 });
        }
    }

    /** A day's record: 0x43 0xf0, the date in BCD, the slot, then the record's bytes. */
    private void sendRecord(int daysAgo, int[] record) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, -daysAgo);
        int[] packet = new int[4 + record.length];
        packet[0] = 0x43;
        packet[1] = 0xf0;
        packet[2] = bcd(date.get(Calendar.YEAR) % 100);
        packet[3] = bcd(date.get(Calendar.MONTH) + 1);
        packet[4] = bcd(date.get(Calendar.DAY_OF_MONTH));
        System.arraycopy(record, 1, packet, 5, record.length - 1);
        send(packet);
    }

    private void send(int... packet) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b : packet) {
            bytes.write(b);
        }
        tx.setValue(bytes.toByteArray());
        app.onCharacteristicChanged(gatt, tx);
    }

    private static int bcd(int value) {
        return value / 10 << 4 | value % 10;
    }
}
