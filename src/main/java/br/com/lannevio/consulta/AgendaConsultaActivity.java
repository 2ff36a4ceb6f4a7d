/*
 * Screen that reads the provider and the search filter from the intent extras and hands those
 * extras unchanged to its fragment. The title is the provider's name, and the fragment shows that
 * name and the search date as day/month/year in a plain text view.
 */
package br.com.lannevio.consulta;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.to.PrestadorConsultaTO;
import br.com.tcsistemas.common.date.DataHelper;

/**
 * The schedule of the chosen provider, from the date of the search.
 */
public class AgendaConsultaActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        // Assumes the extra is present; without it, the name lookup throws.
        PrestadorConsultaTO prestadorConsultaTO = getIntent().getParcelableExtra("PrestadorConsultaTO");
        return prestadorConsultaTO.getNmPrestador();
    }

    @Override
    public Fragment getFragment() {
        Fragment frag = new Frag();
        // Passing the whole extras Bundle lets the fragment read the same keys from its arguments.
        frag.setArguments(getIntent().getExtras());
        return frag;
    }

    public static class Frag extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PrestadorConsultaTO prestadorConsultaTO = requireArguments().getParcelable("PrestadorConsultaTO");
            PesquisaConsultaFiltroTO filtroTO = requireArguments().getParcelable("filtroPesquisaConsultaTO");
            TextView textView = new TextView(getActivity());
            // A missing filter extra makes getData throw here, just as a missing provider does.
            textView.setText(prestadorConsultaTO.getNmPrestador() + "\n" + DataHelper.format(filtroTO.getData(), "dd/MM/yyyy"));
            return textView;
        }
    }
}
