package app.fire.bromaapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.fire.bromaapp.GameTerror.escanear_QRTerror;

public class inicio extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);

        // envia_mensa2 avisa con "appclose" cuando ya no queda ningun receptor
        String aviso = getIntent().getStringExtra("appclose");
        if (aviso != null) {
            Toast.makeText(this, aviso, Toast.LENGTH_LONG).show();
        }
    }

    // Este telefono envia las bromas: escanea los QR de los receptores
    public void enviarBromas(View view){
        startActivity(new Intent(this, escanear_QRTerror.class));
        finish();
    }

    // Este telefono recibe las bromas y muestra su QR
    public void recibirBromas(View view){
        startActivity(new Intent(this, recibe_mje.class));
        finish();
    }

    public void ayuda(View view){
        startActivity(new Intent(this, help.class));
        finish();
    }
}
