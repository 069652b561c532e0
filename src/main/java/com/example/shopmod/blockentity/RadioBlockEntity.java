/*
 * Holds a radio's on/off flag, track index and a 0–10 volume step, which user actions change on
 * the server and which reach clients through saved tags and update packets. The actions edit a
 * field and call sync, which on the server pushes a block update. On the client, the tag reader
 * stops the sound or retunes its volume when the values differ. The static tick does work only on
 * the client, where clientTick drives RadioSoundManager to start, adjust or stop the track keyed
 * by this block's position. m_7651_ also stops any client sound at that position.
 */
package com.example.shopmod.blockentity;

import com.example.shopmod.client.RadioSoundManager;
import com.example.shopmod.client.ShopDayClient;
import com.example.shopmod.init.ModBlockEntities;
import com.example.shopmod.init.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

public class RadioBlockEntity extends BlockEntity {

    private boolean playing = false;
    private int trackIndex = 0;
    /**
     * The default of 10 maps to full volume 1.0 through getVolume.
     */
    private int volumeStep = 10; 

    public RadioBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RADIO.get(), pos, state);
    }

    // ════════════════════════════════════════════════════════════
    //  GETTERS
    // ════════════════════════════════════════════════════════════

    public boolean isPlaying() {
        return playing;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public int getVolumeStep() {
        return volumeStep;
    }

    public float getVolume() {
        // Maps the step onto 0.0–1.0. For example, step 7 gives 0.7.
        return volumeStep / 10.0f;
    }

    // ════════════════════════════════════════════════════════════
    //  ACCIONES DE USUARIO
    // ════════════════════════════════════════════════════════════

    /** Sube o baja el volumen (-1 = bajar, +1 = subir). */
    public void changeVolume(int delta) {
        // Clamped to 0..10, so at 10 a +1 keeps 10 and at 0 a -1 keeps 0.
        volumeStep = Mth.m_14045_(volumeStep + delta, 0, 10);
        sync();
    }

    /** Activa o apaga la canción actual. */
    public void toggle() {
        playing = !playing;
        sync();
    }

    /** Avanza a la siguiente canción (cicla al final). */
    public void nextTrack() {
        SoundEvent[] tracks = ModSounds.radioTracks();
        // With no tracks, the index and playing flag stay as they are and nothing is synced, which
        // also avoids a modulo by zero.
        if (tracks.length == 0) return;
        // Wraps to 0 after the last track, so with 3 tracks index 2 becomes 0. Skipping also turns
        // playback on.
        trackIndex = (trackIndex + 1) % tracks.length;
        playing = true;
        sync();
    }

    private void sync() {
        m_6596_();
        // The flag-3 block update is sent only from the server; client-side calls stop after
        // m_6596_.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    // ════════════════════════════════════════════════════════════
    //  TICK — lógica del sonido en el cliente
    // ════════════════════════════════════════════════════════════

    public static void tick(Level level, BlockPos pos, BlockState state, RadioBlockEntity be) {
        // Solo el lado cliente gestiona el sonido
        if (!level.f_46443_) return;
        be.clientTick();
    }

    @OnlyIn(Dist.CLIENT)
    private void clientTick() {
        SoundEvent[] tracks = ModSounds.radioTracks();
        if (tracks.length == 0) return;             // sin pistas registradas
        // The track list may be shorter than when the index was saved, so an out-of-range index
        // falls back to the first track before it is used.
        if (trackIndex < 0 || trackIndex >= tracks.length) trackIndex = 0;

        // La radio no suena desde el día 3, salvo entre los días 5 y 7
        int day = ShopDayClient.currentDay;
        // Any day below 3, and days 5 to 7, allow sound: day 6 plays, while day 4 or day 8 is
        // silenced. The check runs every tick, so a day change stops a playing radio on the next
        // tick.
        if (day >= 3 && (day < 5 || day >= 8)) {
            // Si el día está fuera del rango, aseguramos que no suene
            RadioSoundManager.stop(f_58858_);
            return;
        }

        if (playing) {
            // Volume is reapplied every tick while playing. Play is called only when the manager
            // reports nothing playing here, so the track is not restarted each tick.
            RadioSoundManager.setVolume(f_58858_, getVolume());
            if (!RadioSoundManager.isPlaying(f_58858_)) {
                RadioSoundManager.play(f_58858_, tracks[trackIndex], getVolume());
            }
        } else {
            RadioSoundManager.stop(f_58858_);
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        if (f_58857_ != null && f_58857_.f_46443_) {
            RadioSoundManager.stop(f_58858_);
        }
    }

    // ════════════════════════════════════════════════════════════
    //  NBT — persistencia y sync cliente/servidor
    // ════════════════════════════════════════════════════════════

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Playing",    playing);
        tag.m_128405_("Track",          trackIndex);
        tag.m_128405_("VolumeStep",     volumeStep);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        // The old values are captured before being overwritten, so the client can tell a track or
        // play change apart from a volume-only change.
        boolean wasPlaying = playing;
        int     oldTrack   = trackIndex;
        int     oldVstep   = volumeStep;

        playing     = tag.m_128471_("Playing");
        // The track index is not range-checked here; clientTick resets an out-of-range index to 0.
        trackIndex  = tag.m_128451_("Track");
        // A missing VolumeStep defaults to 10 (full), and stored values are clamped, so a saved 15
        // loads as 10.
        volumeStep  = tag.m_128441_("VolumeStep") ? Mth.m_14045_(tag.m_128451_("VolumeStep"), 0, 10) : 10;

        // Si el estado cambió en el cliente, actualizamos el sonido
        if (f_58857_ != null && f_58857_.f_46443_) {
            if (playing != wasPlaying || trackIndex != oldTrack) {
                // Nueva canción o pausa — detenemos para que clientTick()
                // arranque el nuevo asset en el siguiente tick
                RadioSoundManager.stop(f_58858_);
            } else if (volumeStep != oldVstep) {
                // Solo cambió el volumen — ajustamos sin reiniciar la pista
                RadioSoundManager.setVolume(f_58858_, getVolume());
            }
        }
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // Reuses the save writer so the client sync carries the same three fields.
        m_183515_(tag);
        return tag;
    }

    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        // Packets without a tag are ignored, leaving the client state and sound unchanged.
        if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_());
    }
}
