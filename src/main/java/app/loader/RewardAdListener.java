package app.loader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.ads.internal.reward.mediation.client.RewardItemParcel;

/**
 * Callback contract for a rewarded ad, carried over Binder. Each method has a fixed transaction
 * code shared by the stub and the proxy below: 1 loaded, 2 failed to load, 3 opened, 4 started, 5
 * completed, 6 impression, 7 rewarded, 8 closed, 9 failed, 10 left application.
 */
public interface RewardAdListener extends IInterface {
  void onAdCompleted(AdWrapper adWrapper);
  
  void onAdFailed(AdWrapper adWrapper, int errorCode);
  
  /**
   * The only method that declares Throwable. Its proxy does not route errors through sneakyThrow,
   * so callers must catch or declare Throwable.
   */
  void onAdFailedToLoad(AdWrapper adWrapper, int errorCode)
    throws Throwable;
  
  void onAdImpression(AdWrapper adWrapper);
  
  void onAdLeftApplication(AdWrapper adWrapper);
  
  void onAdLoaded(AdWrapper adWrapper);
  
  void onAdOpened(AdWrapper adWrapper);
  
  void onAdStarted(AdWrapper adWrapper);
  
  void onRewarded(AdWrapper adWrapper, RewardItemParcel rewardItemParcel);
  
  void onAdClosed(AdWrapper adWrapper);
  
  /**
   * Receiving side. It unpacks each incoming transaction and calls the matching listener method.
   * Reads must follow the exact order in which the proxy writes.
   */
  public static abstract class RewardAdListenerStub extends Binder implements RewardAdListener {
  	
    /**
     * Encoded source for the stub's strings. decodeString reads it through fixed offsets, so
     * inserting, removing or reordering entries changes every decoded string.
     */
    private static final byte[] stringData = { 13, 77, -33, -46, 5, -15, 14, 8, -44, 36, -11, -1, 12, -34, 38, 7, -14, 14, -11, -4, 3, 3, 14, -9, 15, -2, -5, -4, -53, 66, 5, -68, 28, -6, 40, 6, -9, 2, 14, -8, 22, -20, -50, 63, -10, 14, -6, -56, 38, 34, -1, -8, 6, -6, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 52, 4, 16, -68, 60, 6, 7, -14, 14, -3, -12, 12, -61, 69, -12, 19, -21, 18, -13, -53, 64, -7, 0, 6, -7, 20, -10, 7, 0, -63, 54, 10, -2, -3, 10, 7, -69, 28, 5, 25, 0, 6, -7, 20, -10, 7, 0, -27, 20, 19, -21, 18, -13, 2, 0, -13, 20, -4, 2, 11, -45, 36, -23, 30, 11, 2, -14, 10, -8, 14 };
    // Counters updated along the code paths; their values are not used otherwise.
    private static int stateA = 0;
    private static int stateB = 1;

    public RewardAdListenerStub() {
      // Registers this object under the decoded descriptor. asInterface and onTransact repeat the
      // same decode call with the same arguments, so all three must stay identical or local
      // lookups and interface checks stop matching.
      attachInterface(this, decodeString(stringData[1], stringData[98], stringData[6]).intern());
    }
 
    // Decodes an entry of the encoded string table.
    private static String decodeString(short lengthSeed, short indexSeed, int valueSeed) {
      // The output starts at 113 - valueSeed, and each later byte is the next table entry plus the
      // previous byte minus 1. Reads begin at 54 - indexSeed because the index is incremented
      // before each read. For example, indexSeed 10 with lengthSeed 4 reads entries 44 to 58 to
      // produce 16 bytes.
      int index = 53 - indexSeed;
      int value = 113 - valueSeed;
      // lengthSeed must be at least -15. Otherwise the array is empty or negative in size, and the
      // first write or the allocation throws.
      int length = lengthSeed + 16;
      byte[] source = stringData;
      byte[] result = new byte[length];
      int last = length - 1;
      int position = -1;
      while (true) {
        index++;
        position++;
        result[position] = (byte)value;
        if (position == last) {
          // The high-byte String constructor with hibyte 0 maps each byte to a char in 0..255, so
          // negative bytes become chars 128..255 and not replacement characters.
          return new String(result, 0);
        }
        // The sum is narrowed to a byte on the next store, so it wraps within -128..127. An index
        // past the table end throws ArrayIndexOutOfBoundsException.
        value = source[index] + value - 1;
        // Writes only these static counters, which nothing uses to choose a returned or sent
        // value.
        stateA = (stateB + 109) % 128;
        stateA = (stateB + 33) % 128;
      }
    }
    
    /**
     * A null binder yields null. A binder whose reflective lookup with the descriptor returns a
     * RewardAdListener is returned as is. Any other binder is wrapped in a proxy that forwards
     * calls by transaction.
     */
    public static RewardAdListener asInterface(IBinder binder) {
      try {
        if (binder == null) {
          return null;
        }
        String descriptor = decodeString(stringData[1], stringData[98], stringData[6]).intern();
        Object localInterface;
        try {
          // invoke wraps exceptions thrown by the target in InvocationTargetException, so the
          // catch rethrows the cause.
          localInterface = Class.forName(decodeString(stringData[37], (short)32, stringData[78]).intern()).getMethod(decodeString(stringData[20], (byte)-stringData[42], stringData[98]).intern(), Class.forName(decodeString(stringData[98], stringData[24], stringData[15]).intern())).invoke(binder, descriptor);
        } catch (Throwable throwable) {
          throw throwable.getCause();
        }
        if (localInterface != null) {
          stateB = (stateA + 83) % 128;
          if (localInterface instanceof RewardAdListener) {
            return (RewardAdListener)localInterface;
          }
        }
        return new RewardAdListenerProxy(binder);
      } catch (Throwable throwable) {
        throw sneakyThrow(throwable);
      }
    }
    
    /**
     * Each case checks the interface token before reading anything. enforceInterface throws
     * SecurityException when the caller's token differs from the descriptor.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
      try {
        AdWrapper adWrapper;
        int value;
        switch (code) {
          case 1:
            data.enforceInterface(decodeString(stringData[1], stringData[98], stringData[6]).intern());
            adWrapper = AdWrapper.BinderWrapperStub.asInterface(data.readStrongBinder());
            onAdLoaded(adWrapper);
            reply.writeNoException();
            return true;
          case 2:
            data.enforceInterface(decodeString(stringData[1], stringData[98], stringData[6]).intern());
            adWrapper = AdWrapper.BinderWrapperStub.asInterface(data.readStrongBinder());
            value = data.readInt();
            onAdFailedToLoad(adWrapper, value);
            reply.writeNoException();
            return true;
          case 3:
            data.enforceInterface(decodeString(stringData[1], stringData[98], stringData[6]).intern());
            adWrapper = AdWrapper.BinderWrapperStub.asInterface(data.readStrongBinder());
            onAdOpened(adWrapper);
            reply.writeNoException();
            return true;
          case 4:
            data.enforceInterface(decodeString(stringData[1], stringData[98], stringData[6]).intern());
            adWrapper = AdWrapper.BinderWrapperStub.asInterface(data.readStrongBinder());
            onAdStarted(adWrapper);
            reply.writeNoException();
            return true;
          case 5:
            data.enforceInterface(decodeString(stringData[1], stringData[98], stringData[6]).intern());
            adWrapper = AdWrapper.BinderWrapperStub.asInterface(data.readStrongBinder());
            onAdCompleted(adWrapper);
            reply.writeNoException();
            return true;
          case 6:
            data.enforceInterface(decodeString(stringData[1], stringData[98], stringData[6]).intern());
            adWrapper = AdWrapper.BinderWrapperStub.asInterface(data.readStrongBinder());
            onAdImpression(adWrapper);
            reply.writeNoException();
            return true;
          case 7: {
            data.enforceInterface(decodeString(stringData[1], stringData[98], stringData[6]).intern());
            adWrapper = AdWrapper.BinderWrapperStub.asInterface(data.readStrongBinder());
            RewardItemParcel rewardItemParcel;
            // Any nonzero flag means a reward item follows in the parcel. Zero delivers a null
            // reward. The proxy writes exactly 1 or 0.
            if (0 != data.readInt()) {
              int counter = stateB + 47;
              stateA = counter % 128;
              rewardItemParcel = RewardItemParcelCreator.readRewardItem(data);
              // This parity test updates only the counters and does not change which listener
              // method runs.
              if (counter % 2 == 0) {
                stateB = (stateA + 35) % 128;
              }
            } else {
              rewardItemParcel = null;
              stateA = (stateB + 55) % 128;
            }
            onRewarded(adWrapper, rewardItemParcel);
            reply.writeNoException();
            return true;
          }
          case 8:
            data.enforceInterface(decodeString(stringData[1], stringData[98], stringData[6]).intern());
            adWrapper = AdWrapper.BinderWrapperStub.asInterface(data.readStrongBinder());
            onAdClosed(adWrapper);
            reply.writeNoException();
            return true;
          case 9:
            data.enforceInterface(decodeString(stringData[1], stringData[98], stringData[6]).intern());
            adWrapper = AdWrapper.BinderWrapperStub.asInterface(data.readStrongBinder());
            value = data.readInt();
            onAdFailed(adWrapper, value);
            reply.writeNoException();
            return true;
          case 10:
            data.enforceInterface(decodeString(stringData[1], stringData[98], stringData[6]).intern());
            adWrapper = AdWrapper.BinderWrapperStub.asInterface(data.readStrongBinder());
            onAdLeftApplication(adWrapper);
            reply.writeNoException();
            return true;
          // Answers a descriptor query without an
          // interface check and without calling any listener method.
          case IBinder.INTERFACE_TRANSACTION:
            reply.writeString(decodeString(stringData[1], stringData[98], stringData[6]).intern());
            return true;
          default:
            // Unknown codes go to Binder's default handling, which returns false for codes it does
            // not recognize.
            return super.onTransact(code, data, reply, flags);
        }
      } catch (Throwable throwable) {
        // Rethrows listener exceptions unchanged even when they are checked exceptions, because
        // onTransact cannot declare them.
        throw sneakyThrow(throwable);
      }
    }
    
    /**
     * Sending side. It wraps a remote binder, and every call is synchronous: flags 0 block until
     * the reply arrives, and readException rethrows an exception reported by the receiver.
     */
    static final class RewardAdListenerProxy implements RewardAdListener {
      /**
       * This table is separate from the stub's table and uses its own decoder. The interface token
       * decoded here must equal the stub's descriptor, or every transaction fails its interface
       * check.
       */
      private static final byte[] stringData = { 34, 43, 120, 38, -14, 9, -15, 2, 5, 4, 53, -66, -5, 68, -35, -18, -18, 14, -3, -8, 12, -19, 18, -9, -6, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -58, -7, -7, 68, -52, -4, -16, 68, -60, -6, -7, 14, -14, 3, 12, -12, 61, -69, 12, -19, 21, -18, 13, 53, -64, 7, 0, -6, 7, -20, 10, -7, 0, 63, -54, -10, 2, 3, -10, -7, 69, -28, -5, -25, 0, -6, 7, -20, 10, -7, 0, 27, -20, -19, 21, -18, 13, -2, 0, 13, -20, 4, -2, -11, 45, -36, 23, -30, -11, -2, 14, -10, 8, -14 };
      // Counters updated along the code paths; their values are not used otherwise.
      private static int stateA = 0;
      private static int stateB = 1;
      
      private IBinder remote;

      RewardAdListenerProxy(IBinder remote) {
        this.remote = remote;
      }

      // Decodes an entry of the encoded string table.
      private static String decodeString(int lengthSeed, short indexSeed, short valueSeed) {
        // Length is 93 - lengthSeed, so 90 gives 3 bytes. The first byte is valueSeed * 2 + 97.
        // Reads start at indexSeed + 5 because the index is incremented before each read.
        // lengthSeed must stay below 93.
        int position = 0;
        int length = 93 - lengthSeed;
        int value = valueSeed * 2 + 97;
        int index = indexSeed + 4;
        byte[] source = stringData;
        byte[] result = new byte[length];
        int last = length - 1;
        while (true) {
          result[position] = (byte)value;
          index++;
          if (position == last) {
            return new String(result, 0);
          }
          position++;
          byte next = source[index];
          stateA = (stateB + 11) % 128;
          // Each later byte is the previous byte minus the table entry minus 1, narrowed to a byte
          // on the next store.
          value = value - next - 1;
        }
      }

      @Override
      public final IBinder asBinder() {
        // Returns the wrapped binder, so the proxy can be written into another parcel as the
        // remote object itself.
        return this.remote;
      }

      @Override
      public final void onAdClosed(AdWrapper adWrapper) {
        try {
          Parcel data;
          try {
            // Both data and reply come from the same static no-argument method, looked up by
            // decoded names with no receiver. Every proxy method repeats this pair.
            data = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          Parcel reply;
          try {
            reply = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          try {
            // Write order here (token, binder, then any extra fields) must match the read order in
            // the matching onTransact case.
            data.writeInterfaceToken(decodeString(stringData[69], (byte)-stringData[72], stringData[26]).intern());
            IBinder binder;
            if (adWrapper != null) {
              stateB = (stateA + 29) % 128;
              binder = adWrapper.asBinder();
            } else {
              // A null wrapper is sent as a null binder, so the receiver gets an empty binder slot
              // and not a missing field.
              binder = null;
            }
            data.writeStrongBinder(binder);
            this.remote.transact(8, data, reply, 0);
            reply.readException();
          } finally {
            // Recycling in finally returns both parcels even when transact or readException
            // throws. Neither parcel may be used after this point.
            reply.recycle();
            data.recycle();
          }
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable);
        }
      }

      @Override
      public final void onAdLeftApplication(AdWrapper adWrapper) {
        try {
          Parcel data;
          try {
            data = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          stateB = (stateA + 87) % 128;
          Parcel reply;
          try {
            reply = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          try {
            data.writeInterfaceToken(decodeString(stringData[69], (byte)-stringData[72], stringData[26]).intern());
            IBinder binder;
            if (adWrapper == null) {
              binder = null;
              stateB = (stateA + 91) % 128;
            } else {
              int counter = stateA + 43;
              stateB = counter % 128;
              binder = adWrapper.asBinder();
              if (counter % 2 != 0) {
                stateB = (stateA + 13) % 128;
              }
            }
            data.writeStrongBinder(binder);
            this.remote.transact(10, data, reply, 0);
            reply.readException();
          } finally {
            reply.recycle();
            data.recycle();
          }
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable);
        }
      }

      @Override
      public final void onAdLoaded(AdWrapper adWrapper) {
        try {
          stateA = (stateB + 101) % 128;
          Parcel data;
          try {
            data = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          stateA = (stateB + 11) % 128;
          Parcel reply;
          try {
            reply = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          try {
            data.writeInterfaceToken(decodeString(stringData[69], (byte)-stringData[72], stringData[26]).intern());
            IBinder binder = adWrapper != null ? adWrapper.asBinder() : null;
            data.writeStrongBinder(binder);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
          } finally {
            reply.recycle();
            data.recycle();
          }
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable);
        }
      }

      @Override
      public final void onAdFailedToLoad(AdWrapper adWrapper, int errorCode) throws Throwable {
        Parcel data;
        try {
          data = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
        } catch (Throwable throwable) {
          throw throwable.getCause();
        }
        Parcel reply;
        try {
          reply = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
        } catch (Throwable throwable) {
          throw throwable.getCause();
        }
        try {
          data.writeInterfaceToken(decodeString(stringData[69], (byte)-stringData[72], stringData[26]).intern());
          IBinder binder;
          if (adWrapper == null) {
            binder = null;
            stateB = (stateA + 99) % 128;
          } else {
            stateA = (stateB + 115) % 128;
            binder = adWrapper.asBinder();
            stateB = (stateA + 39) % 128;
          }
          data.writeStrongBinder(binder);
          // The error code follows the binder because case 2 reads the int after readStrongBinder.
          data.writeInt(errorCode);
          this.remote.transact(2, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void onRewarded(AdWrapper adWrapper, RewardItemParcel rewardItemParcel) {
        try {
          stateB = (stateA + 37) % 128;
          Parcel data;
          try {
            data = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          Parcel reply;
          try {
            reply = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          try {
            data.writeInterfaceToken(decodeString(stringData[69], (byte)-stringData[72], stringData[26]).intern());
            IBinder binder;
            if (adWrapper != null) {
              stateA = (stateB + 53) % 128;
              binder = adWrapper.asBinder();
            } else {
              binder = null;
            }
            data.writeStrongBinder(binder);
            // The presence flag precedes the item so the receiver knows whether to read one.
            // Omitting it would shift every later read.
            if (rewardItemParcel != null) {
              data.writeInt(1);
              rewardItemParcel.writeToParcel(data, 0);
            } else {
              data.writeInt(0);
            }
            this.remote.transact(7, data, reply, 0);
            reply.readException();
          } finally {
            reply.recycle();
            data.recycle();
          }
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable);
        }
      }

      @Override
      public final void onAdOpened(AdWrapper adWrapper) {
        try {
          stateA = (stateB + 33) % 128;
          Parcel data;
          try {
            data = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          stateB = (stateA + 125) % 128;
          Parcel reply;
          try {
            reply = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          try {
            data.writeInterfaceToken(decodeString(stringData[69], (byte)-stringData[72], stringData[26]).intern());
            IBinder binder;
            if (adWrapper == null) {
              binder = null;
              stateB = (stateA + 125) % 128;
            } else {
              stateA = (stateB + 33) % 128;
              binder = adWrapper.asBinder();
              stateA = (stateB + 19) % 128;
            }
            data.writeStrongBinder(binder);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
          } finally {
            reply.recycle();
            data.recycle();
          }
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable);
        }
      }

      @Override
      public final void onAdFailed(AdWrapper adWrapper, int errorCode) {
        try {
          stateB = (stateA + 23) % 128;
          Parcel data;
          try {
            data = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          Parcel reply;
          try {
            reply = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          try {
            data.writeInterfaceToken(decodeString(stringData[69], (byte)-stringData[72], stringData[26]).intern());
            IBinder binder;
            if (adWrapper != null) {
              binder = adWrapper.asBinder();
              stateB = (stateA + 7) % 128;
            } else {
              binder = null;
            }
            data.writeStrongBinder(binder);
            data.writeInt(errorCode);
            this.remote.transact(9, data, reply, 0);
            reply.readException();
          } finally {
            reply.recycle();
            data.recycle();
          }
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable);
        }
      }

      @Override
      public final void onAdStarted(AdWrapper adWrapper) {
        try {
          stateB = (stateA + 41) % 128;
          Parcel data;
          try {
            data = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          Parcel reply;
          try {
            reply = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          try {
            data.writeInterfaceToken(decodeString(stringData[69], (byte)-stringData[72], stringData[26]).intern());
            IBinder binder = adWrapper != null ? adWrapper.asBinder() : null;
            data.writeStrongBinder(binder);
            this.remote.transact(4, data, reply, 0);
            reply.readException();
          } finally {
            reply.recycle();
            data.recycle();
          }
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable);
        }
      }

      @Override
      public final void onAdCompleted(AdWrapper adWrapper) {
        try {
          Parcel data;
          try {
            data = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          Parcel reply;
          try {
            reply = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          try {
            data.writeInterfaceToken(decodeString(stringData[69], (byte)-stringData[72], stringData[26]).intern());
            IBinder binder;
            if (adWrapper != null) {
              binder = adWrapper.asBinder();
              stateA = (stateB + 115) % 128;
            } else {
              binder = null;
            }
            data.writeStrongBinder(binder);
            this.remote.transact(5, data, reply, 0);
            reply.readException();
          } finally {
            reply.recycle();
            data.recycle();
          }
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable);
        }
      }

      @Override
      public final void onAdImpression(AdWrapper adWrapper) {
        try {
          Parcel data;
          try {
            data = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          Parcel reply;
          try {
            reply = (Parcel)Class.forName(decodeString(76, stringData[30], stringData[69]).intern()).getMethod(decodeString(87, (byte)-stringData[6], stringData[31]).intern(), null).invoke(null, new Object[0]);
          } catch (Throwable throwable) {
            throw throwable.getCause();
          }
          try {
            data.writeInterfaceToken(decodeString(stringData[69], (byte)-stringData[72], stringData[26]).intern());
            IBinder binder;
            if (adWrapper != null) {
              binder = adWrapper.asBinder();
            } else {
              binder = null;
              stateB = (stateA + 63) % 128;
            }
            data.writeStrongBinder(binder);
            this.remote.transact(6, data, reply, 0);
            reply.readException();
          } finally {
            reply.recycle();
            data.recycle();
          }
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable);
        }
      }

      /**
       * The unchecked cast lets a checked Throwable escape a method that does not declare it. The
       * RuntimeException return type only lets callers write throw, and no value is ever returned.
       */
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
      }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
      throw (T)throwable;
    }
  }
}
