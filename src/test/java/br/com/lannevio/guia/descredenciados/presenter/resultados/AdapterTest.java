/*
 * Builds a RecyclerView over the results adapter for replaced providers, lays it out without a
 * window, and flattens every shown text in view order to check each row's content. Taps reach the
 * test through the callback, which records the provider into tocados.
 */
package br.com.lannevio.guia.descredenciados.presenter.resultados;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.*;

import br.com.lannevio.guia.descredenciados.repository.to.Descredenciados.Sumario.DescredenciadoSubstituto;
import br.com.lannevio.guia.descredenciados.repository.to.Prestador;

import com.bradebex.mobile.R;

import java.util.*;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    private final List<Prestador> tocados = new ArrayList<>();

    /**
     * Only the name, street number and second phone vary. GregorianCalendar months start at 0, so
     * the dates are 15/03/2023 and 05/01/2024; the expected texts show the first date on blocked
     * rows and the second on the substitute.
     */
    private static Prestador prestador(String nome, String numero, String telefone2) {
        return new Prestador(nome, "Clínica", "Rua A", numero, "Sé", "0", "1111", telefone2,
                new GregorianCalendar(2023, 2, 15).getTime(), new GregorianCalendar(2024, 0, 5).getTime());
    }

    private RecyclerView lista(DescredenciadoSubstituto... itens) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView lista = new RecyclerView(context);
        lista.setLayoutManager(new LinearLayoutManager(context));
        // The lambda must return Unit to fit the Kotlin function type; ArrayList.add always
        // returns true, so null is never returned.
        lista.setAdapter(new Adapter(context, p -> tocados.add(p) ? Unit.INSTANCE : null, List.of(itens)));
        // A measure spec of 0 means UNSPECIFIED, so the list takes the height of all its rows;
        // layout on a 1000-pixel width then binds every row.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, lista.getMeasuredHeight());
        return lista;
    }

    /**
     * Depth-first walk that appends each TextView's text followed by "|", in child order.
     */
    private static String textos(View view) {
        String textos = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            textos += textos(((ViewGroup) view).getChildAt(i));
        }
        return textos;
    }

    @Test
    public void itemsShowInTheirLayoutAndHandTheTappedProvider() {
        Prestador ana = prestador("Ana", "12", "2222"), bia = prestador("Bia", " ", null);
        RecyclerView lista = lista(new DescredenciadoSubstituto(ana, null), new DescredenciadoSubstituto(bia, ana));
        // A blank street number " " drops the ", number" part, and a null second phone drops " /
        // 2222". The second item has a substitute, which is shown after a "Substituto" label with
        // its own date.
        assertEquals("2 resultados encontrados|Ana|Clínica|Rua A, 12|Sé|0|1111 / 2222|15/03/2023|Detalhes|"
                + "Bia|Clínica|Rua A|Sé|0|1111|15/03/2023|Detalhes|Substituto|Ana|Clínica|Rua A, 12|Sé|0|1111 / 2222|05/01/2024|Detalhes|",
                textos(lista));
        // findViewById returns the first match depth-first. The substitute frame yields the
        // substitute (ana), the blocked frame of the paired layout yields bia, and lnltFrame
        // belongs to the single-provider layout of the first item, so the result is ana, bia, ana.
        lista.findViewById(R.id.lnltSubstitutoFrame).performClick();
        lista.findViewById(R.id.lnltDescredenciadosFrame).performClick();
        lista.findViewById(R.id.lnltFrame).performClick();
        assertEquals(List.of(ana, bia, ana), tocados);
    }

    @Test
    public void emptyListShowsOnlyTheCountHeader() {
        // The count header is still shown when the list is empty.
        assertEquals("0 resultados encontrados|", textos(lista()));
    }
}
