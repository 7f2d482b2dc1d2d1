package sydarix.com.aya.Oasis.codecVideo.expirements;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen for the audio encoding experiment. audioDecodingExGpt's Encode button builds an Intent for
 * it and starts nothing, so it has no content of its own.
 */
public class audioEncodingEx extends AppCompatActivity {
}
